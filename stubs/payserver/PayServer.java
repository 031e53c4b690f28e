// Stand-in for the game's pay server (PAY_SERVER_URL + iap/...php; not available here): a plain
// HTTP server on a loopback port. save_payload.php keeps the payload for that uid and product and
// answers ok; android_verify_2bc1_3.php answers ok only for a uid, product and payload it has
// kept, else fail. The answer is the reply's last line.
package payserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PayServer
{
	private final HttpServer server_ ;
	private final Map<String, String> payloads_ = new ConcurrentHashMap<String, String>() ;

	/** Starts the server on this port of the loopback address (0 for any free port). */
	public PayServer( int in_port ) throws IOException
	{
		server_ = HttpServer.create( new InetSocketAddress( InetAddress.getLoopbackAddress(), in_port ), 0 ) ;
		server_.createContext( "/iap/save_payload.php", new HttpHandler()
		{
			@Override
			public void handle( HttpExchange in_exchange ) throws IOException
			{
				Map<String, String> a_form = form( in_exchange ) ;
				payloads_.put( a_form.get( "uid" ) + "|" + a_form.get( "product_id" ), String.valueOf( a_form.get( "payload" ) ) ) ;
				answer( in_exchange, "ok" ) ;
			}
		} ) ;
		server_.createContext( "/iap/android_verify_2bc1_3.php", new HttpHandler()
		{
			@Override
			public void handle( HttpExchange in_exchange ) throws IOException
			{
				Map<String, String> a_form = form( in_exchange ) ;
				String a_kept = payloads_.get( a_form.get( "uid" ) + "|" + a_form.get( "product_id" ) ) ;
				answer( in_exchange, null != a_kept && a_kept.equals( a_form.get( "payload" ) ) ? "ok" : "fail" ) ;
			}
		} ) ;
		server_.start() ;
	}

	/** The URL the game takes as its pay server url. */
	public String getUrl()
	{
		return "http://" + server_.getAddress().getAddress().getHostAddress() + ":" + server_.getAddress().getPort() + "/" ;
	}

	public void stop()
	{
		server_.stop( 0 ) ;
	}

	/** The posted fields; the game sends them as name=value pairs joined by '&', not URL-encoded. */
	private static Map<String, String> form( HttpExchange in_exchange ) throws IOException
	{
		InputStream a_in = in_exchange.getRequestBody() ;
		ByteArrayOutputStream a_body = new ByteArrayOutputStream() ;
		byte[] a_buffer = new byte[4096] ;
		for( int a_read; -1 != ( a_read = a_in.read( a_buffer ) ); )
		{
			a_body.write( a_buffer, 0, a_read ) ;
		}
		Map<String, String> a_form = new HashMap<String, String>() ;
		for( String a_pair : a_body.toString( "UTF-8" ).split( "&" ) )
		{
			int a_equals = a_pair.indexOf( '=' ) ;
			if( a_equals > 0 )
			{
				a_form.put( a_pair.substring( 0, a_equals ), a_pair.substring( a_equals + 1 ) ) ;
			}
		}
		return a_form ;
	}

	private static void answer( HttpExchange in_exchange, String in_answer ) throws IOException
	{
		byte[] a_bytes = ( in_answer + "\n" ).getBytes( "UTF-8" ) ;
		in_exchange.sendResponseHeaders( 200, a_bytes.length ) ;
		OutputStream a_out = in_exchange.getResponseBody() ;
		a_out.write( a_bytes ) ;
		a_out.close() ;
	}
}
