/*
 * Shows a web page in a large dialog: loadUrl calls show first, which runs onCreate on first show
 * to find the WebView and make its background transparent, and then loads the URL.
 */
package com.brisaro.common.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import com.brisaro.common.R;

public class GameRulesDialog extends GeneralBigDialog {

	public WebView webView;

	public GameRulesDialog(Context context) {
		super(context, R.layout.dialog_game_webview);
	}

	public void loadUrl(String url){
		this.show();
		webView.loadUrl(url);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		webView = (WebView) findViewById(R.id.WebViewGame);
		webView.setBackgroundColor(0x00000000);  
	}
	
	
}
