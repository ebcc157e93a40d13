/*
 * Generic interface with two type parameters and no members.
 */
package com.rensarix;

public interface ListMultimap<T1, T2> {
	
}
