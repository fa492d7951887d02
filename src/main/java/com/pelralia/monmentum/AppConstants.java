/*
 * Declares a final class that holds no constants or members.
 */
package com.pelralia.monmentum;

public final class AppConstants {
	
}
