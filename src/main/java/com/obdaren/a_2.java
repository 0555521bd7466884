package com.obdaren;

/**
 * Base of factory.SingletonConverter; it adds no members.
 */
public abstract class a_2 {
}
