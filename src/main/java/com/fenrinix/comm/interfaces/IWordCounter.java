/*
 * Single callback reporting a new text length as an int.
 */
package com.fenrinix.comm.interfaces;

public interface IWordCounter
{
    void onChangedLength(final int newLength);
}
