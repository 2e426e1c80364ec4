/*
 * Interface with two no-argument methods that implementing classes provide.
 */
package com.talledex.zjjk.component;

public interface IPicker   {
    void cancelIncrement();
    void cancelDecrement();
}
