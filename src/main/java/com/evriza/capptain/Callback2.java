package com.evriza.capptain;

public interface Callback2 {

    void run2();

}
