package com.zenvalin.dymix;

/**
 * Start-up log of the stairs game: prints a line, like the other __ helpers.
 */
public class SPLASH
{
	public static void __( String s )
	{
		// Printed to standard output; nothing is kept.
		System.out.println( s );
	}
}
