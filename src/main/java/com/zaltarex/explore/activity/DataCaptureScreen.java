/*
 * Shows a form for first name, last name and email with submit and "no thanks" buttons. The fields
 * are half the screen width on tablets and 80% elsewhere. Submit checks the three fields, and "no
 * thanks" closes the screen. A Flurry analytics session runs from onStart to onStop.
 */
package com.zaltarex.explore.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.zaltarex.explore.R;
import com.flurry.android.FlurryAgent;

public class DataCaptureScreen extends Activity implements View.OnClickListener{

	private int width;
	private EditText firstName,lastName,email;
	private Button submit,noThanks;
	private boolean isTablet;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_datacapture);
		
		// isTablet comes from a boolean resource, so the value follows the device configuration;
		// width is in pixels.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		width = getResources().getDisplayMetrics().widthPixels;
		
		CustomPDFViewerActivity.LOG.info("In Data Capture Screen");
		
		initUI();
	}

	private void initUI() {
		
		firstName=findViewById(R.id.edtFirstName);
		lastName=findViewById(R.id.edtLastName);
		email=findViewById(R.id.edtEmail);
		
		if (isTablet) {
			// Example: a 1200-pixel-wide tablet gives 600-pixel fields, and a 1080-pixel phone
			// gives 864-pixel fields. The layout params are changed in place before the first
			// layout pass, so the new widths take effect.
			firstName.getLayoutParams().width = (int) (width * 0.5);
			lastName.getLayoutParams().width  = (int) (width * 0.5);
			email.getLayoutParams().width     = (int) (width * 0.5);		
		} else {
			firstName.getLayoutParams().width = (int) (width * 0.8);
			lastName.getLayoutParams().width  = (int) (width * 0.8);
			email.getLayoutParams().width     = (int) (width * 0.8);
		}

		
		submit=findViewById(R.id.btn_submit);
		submit.setOnClickListener(this);
		
		noThanks=findViewById(R.id.btn_nothanks);
		noThanks.setOnClickListener(this);
		

		
	}

	@Override
	protected void onStart() {
		super.onStart();
	    // Location reporting is turned on before the session starts so that this session uses it;
	    // onEndSession in onStop closes the same session.
	    FlurryAgent.setReportLocation(true);
	    FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");		
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	public void onClick(View v) {
		// The buttons are matched by identity against the stored fields, so only these two views
		// are handled.
		if(v==submit){
			
			// The toast shows when any of the three fields is blank after trimming.
			if(firstName.getText().toString().trim().length()>0 &&
					lastName.getText().toString().trim().length()>0&&
					   email.getText().toString().trim().length()>0){
				
			}else{
				Toast.makeText(DataCaptureScreen.this, "All fields are mandatory", Toast.LENGTH_LONG).show();
			}
		
			
		}else if(v==noThanks){
			finish();
		}
	}
	

	
}
