/*
 * Shows a help page bundled in the app's assets in a WebView; both the close handler and the back
 * key end the activity.
 */
package app.bih.in.nic.locationcapture.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import app.bih.in.nic.locationcapture.R;

public class SolutionGPSIssueActivity extends Activity {
	Button btnlang;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solution_gpsissue);
		WebView webView = findViewById(R.id.webview);
		webView.loadUrl("file:///android_asset/info.html");
	}
	public void OnClick_Close(View view){
		finish();
	}
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}
}
