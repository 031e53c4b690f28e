package com.dravefen;

import java.nio.charset.Charset;

import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Keeps the AES key and IV that server_info hands over, made from the two strings' UTF-8 bytes.
 */
public class CryptoManager
{
	/**
	 * Created eagerly with the class, so getInstance never returns null, though the key and IV
	 * stay null until init runs.
	 */
	private static final CryptoManager instance_ = new CryptoManager() ;
	private SecretKeySpec key_ = null ;
	private IvParameterSpec iv_ = null ;

	public static CryptoManager getInstance()
	{
		return instance_ ;
	}

	private CryptoManager(){}

	/**
	 * Each call replaces both values. The byte lengths are the strings' UTF-8 lengths, so
	 * "0123456789abcdef" gives a 16-byte key.
	 */
	public void init( String in_key, String in_iv )
	{
		Charset a_utf8 = Charset.forName( "UTF-8" ) ;
		key_ = new SecretKeySpec( in_key.getBytes( a_utf8 ), "AES" ) ;
		iv_  = new IvParameterSpec( in_iv.getBytes( a_utf8 ) ) ;
	}
}
