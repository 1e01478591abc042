/*
 * Three item states whose toString gives the lower-case name, e.g. READY as ready.
 */
package com.c.a.a.model;

public enum ItemState {

    READY, VIEWED, PANIC;

    @Override
    public final String toString(){
        return this.name().toString().toLowerCase();
    }
}
