package com.orange.w2paris.views.viewgroups;

/**
 * Possible touch states of a view
 */
public enum TouchState {
    DOWN, UP, OUT,
}
