package com.dravefen.googleiap.util;

/**
 * The outcome of a billing operation: the store's response code (0 is success) or one of
 * IabHelper's own negative codes, with a message.
 */
public class IabResult
{
	private final int    response_ ;
	private final String message_ ;

	public IabResult( int in_response, String in_message )
	{
		response_ = in_response ;
		message_  = in_message ;
	}

	/**
	 * Only 0 is success. A user cancel (1) and all negative codes count as failures.
	 */
	public boolean isSuccess()
	{
		return IabHelper.BILLING_RESPONSE_RESULT_OK == response_ ;
	}

	public boolean isFailure()
	{
		return !isSuccess() ;
	}

	@Override
	public String toString()
	{
		return "IabResult: " + message_ + " (response: " + IabHelper.getResponseDesc( response_ ) + ")" ;
	}
}
