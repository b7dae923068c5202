/*
 * Checked exception carrying a message that describes a physics error.
 */
package com.zenvalin.dymix;

public class PhysicsException extends Exception 
{

	public PhysicsException( String message ) 
	{
		super( message );
		
	}

}
