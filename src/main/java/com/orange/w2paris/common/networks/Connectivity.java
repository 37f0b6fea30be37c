package com.orange.w2paris.common.networks;

/**
 * The app's name for the common library's connectivity check.
 */
public class Connectivity extends com.lorvotor.common.networks.Connectivity {
}
