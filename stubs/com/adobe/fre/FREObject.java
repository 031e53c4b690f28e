// Stand-in for the Adobe AIR runtime's FREObject (not served by any registry): an ActionScript
// value of type String, int, Number (double) or Boolean. Reading it as another type throws, as the
// runtime does; a Number reads as an int only when it is whole, and an int reads as a Number.
package com.adobe.fre;

public class FREObject
{
	private final Object value_ ;

	private FREObject( Object in_value )
	{
		value_ = in_value ;
	}

	public static FREObject newObject( String in_value ) { return new FREObject( in_value ) ; }

	public static FREObject newObject( int in_value ) { return new FREObject( in_value ) ; }

	public static FREObject newObject( double in_value ) { return new FREObject( in_value ) ; }

	public static FREObject newObject( boolean in_value ) { return new FREObject( in_value ) ; }

	public String getAsString() throws FRETypeMismatchException
	{
		return (String)as( String.class ) ;
	}

	public int getAsInt() throws FRETypeMismatchException
	{
		if( value_ instanceof Double && (Double)value_ == Math.rint( (Double)value_ ) )
		{
			return ((Double)value_).intValue() ;
		}
		return (Integer)as( Integer.class ) ;
	}

	public double getAsDouble() throws FRETypeMismatchException
	{
		if( value_ instanceof Integer )
		{
			return (Integer)value_ ;
		}
		return (Double)as( Double.class ) ;
	}

	public boolean getAsBool() throws FRETypeMismatchException
	{
		return (Boolean)as( Boolean.class ) ;
	}

	private Object as( Class<?> in_type ) throws FRETypeMismatchException
	{
		if( !in_type.isInstance( value_ ) )
		{
			throw new FRETypeMismatchException( value_ + " is not a " + in_type.getSimpleName() ) ;
		}
		return value_ ;
	}

	@Override
	public String toString()
	{
		return String.valueOf( value_ ) ;
	}
}
