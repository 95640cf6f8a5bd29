/*
 * Empty abstract base that gives the system event payload classes one common type.
 */
package com.fenrinix.common.datatypes.system;

public abstract class BaseSystemEvent {

}
