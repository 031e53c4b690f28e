/*
 * Supplies the table of native functions that ActionScript can call by name, mapping each name to
 * its FREFunction handler for the notification, device, web, hash, network and server-settings
 * features.
 */
package com.dravefen;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.dravefen.hash.FuncGetHash;
import com.dravefen.networkstatus.FuncNetworkStatus;
import com.dravefen.notification.FuncNotification;
import com.dravefen.notification_cancel.FuncCancelNotification;
import com.dravefen.uuid.FuncGetUuid;
import com.dravefen.vibration.FuncVibration;
import com.dravefen.web.FuncWebShow;

import java.util.HashMap;
import java.util.Map;

public class BaseContext extends FREContext
{	
	@Override
	public void dispose() {}
	
	@Override
    public Map<String, FREFunction> getFunctions()
	{
		// Each call builds a new map with fresh handler objects; the string keys must match the
		// names passed from ActionScript, and a repeated key would replace the earlier handler.
		Map<String, FREFunction> a_result = new HashMap<String, FREFunction>() ;
		
		a_result.put( "notification", new FuncNotification() ) ;
		a_result.put( "noti_cancel", new FuncCancelNotification() ) ;
		a_result.put( "get_uuid", new FuncGetUuid() ) ;
		a_result.put( "vibration", new FuncVibration() ) ;
		a_result.put( "server_info", new FuncServerInfo() ) ;
		a_result.put( "web_show", new FuncWebShow() ) ;
		a_result.put( "get_hash" , new FuncGetHash() ) ;
		a_result.put( "network_status" , new FuncNetworkStatus() ) ;
		
		return a_result ;
    }
}
