/*
 * Prints a fixed version string to standard output when run as a standalone program.
 */
package air.com.davestudio.conglobal;

public class GetVersionCode
{
	public static void main( String[] in_args )
	{
		System.out.println( "1.1.1" );
	}
}
