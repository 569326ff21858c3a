package com.bratetra.framework.base;

/**
 * Stand-in for the maker's framework class of the same name, which can't be had:
 * the base class of the library's entities, with nothing in it.
 */
public class BaseEntity {
}
