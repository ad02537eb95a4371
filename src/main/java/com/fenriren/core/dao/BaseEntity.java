package com.fenriren.core.dao;

/** What every entity stored through EntityDao implements. */
public interface BaseEntity {
}
