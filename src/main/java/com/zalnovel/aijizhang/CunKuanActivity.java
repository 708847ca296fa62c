/*
 * Declares an empty class with no fields or methods.
 */
package com.zalnovel.aijizhang;

public class CunKuanActivity {
	
}
