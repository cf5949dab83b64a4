/*
 * Collects delivery details for a sample order in eight text fields. The user types them in or
 * fills them from a contact picked in the system contacts app, and the place-order button is
 * enabled only while every field is non-empty. Placing the order encodes the fields as a query
 * string, joins it and the order query string from the launch Intent onto a URL taken from
 * resources, and opens the result in HTMLViewActivity before finishing. One InputTextWatcher
 * instance listens on all fields and reruns validation after each edit.
 */
package com.norsazo.newton.canvas.dialogs;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.norsazo.newton.R;
import com.norsazo.newton.base.BaseActivity;
import com.norsazo.newton.infrastructure.HTMLViewActivity;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class OrderSamplesAddressDialog extends BaseActivity implements OnClickListener {
	
	/**
	 * Extra key for the order's query string, which getOrderURL splices in unchanged between the
	 * base URL and the address parameters.
	 */
	private static final String ORDER_QUERY_STRING_EXTRA = "QueryStringExtra";
	private static final String TAG = OrderSamplesAddressDialog.class.getSimpleName();
	
	private EditText titleText;
	private EditText firstNameText;
	private EditText lastNameText;
	private EditText emailText;
	private EditText streetText;
	private EditText townText;
	private EditText countyText;
	private EditText postcodeText;
	private Button placeOrderButton;
	
	public static Intent createIntent(final Context ctx, final String orderQueryString) {
		
		final Intent intent = new Intent(ctx, OrderSamplesAddressDialog.class);
		intent.putExtra(ORDER_QUERY_STRING_EXTRA, orderQueryString);
		return intent;
		
	}

	@Override
	protected String getAnalyticsName() {
		return "OrderSamplesAddressDialog";
	}
	
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		setContentView(R.layout.dialog_order_samples_address);
	
		findViewById(R.id.button_choose_from_contacts).setOnClickListener(this);
		
		placeOrderButton = (Button)findViewById(R.id.button_place_order);
		placeOrderButton.setOnClickListener(this);
		
		titleText = (EditText)findViewById(R.id.editText_title);
		firstNameText = (EditText)findViewById(R.id.editText_first_name);
		lastNameText = (EditText)findViewById(R.id.editText_last_name);
		emailText = (EditText)findViewById(R.id.editText_email);
		streetText = (EditText)findViewById(R.id.editText_street);
		townText = (EditText)findViewById(R.id.editText_town);
		countyText = (EditText)findViewById(R.id.editText_county);
		postcodeText = (EditText)findViewById(R.id.editText_postcode);
		
		// One watcher serves all eight fields because validation checks every field, whichever one
		// changed.
		InputTextWatcher textWatcher = new InputTextWatcher();
		titleText.addTextChangedListener(textWatcher);
		firstNameText.addTextChangedListener(textWatcher);
		lastNameText.addTextChangedListener(textWatcher);
		emailText.addTextChangedListener(textWatcher);
		streetText.addTextChangedListener(textWatcher);
		townText.addTextChangedListener(textWatcher);
		countyText.addTextChangedListener(textWatcher);
		postcodeText.addTextChangedListener(textWatcher);
	}

	@Override
	public void onClick(View v) {
		// Hide keyboard
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The keyboard is hidden before either button's action runs, using the window token of the
		// content view.
		imm.hideSoftInputFromWindow(findViewById(android.R.id.content).getWindowToken(), 0);
		
		if (v.getId() == R.id.button_choose_from_contacts) {
			
			final Intent intent = new Intent(Intent.ACTION_PICK, Contacts.CONTENT_URI);
			// Request code 1 is the only request this activity starts; the picked contact comes
			// back in onActivityResult.
			startActivityForResult(intent, 1);
			
		} else if(v.getId() == R.id.button_place_order) {
			
			// The fields are checked again at click time, so the URL is built only from a complete
			// set of fields, whatever state the button is in.
			if(inputFieldsAreValid()) {
				
				// The keys are the parameter names sent to the ordering page; a HashMap gives the
				// parameters no fixed order.
				Map<String, String> addressMap = Maps.newHashMap();
				addressMap.put("title", titleText.getText().toString());
				addressMap.put("firstname", firstNameText.getText().toString());
				addressMap.put("lastname", lastNameText.getText().toString());
				addressMap.put("email", emailText.getText().toString());
				addressMap.put("address", streetText.getText().toString());
				addressMap.put("town", townText.getText().toString());
				addressMap.put("county", countyText.getText().toString());
				addressMap.put("postcode", postcodeText.getText().toString());
				
				try {
					URL orderUrl = new URL(getOrderURL(addressMap));
					startActivity(HTMLViewActivity.createIntent(this, 
							getString(R.string.title_order_samples_place_order), orderUrl));
					// Finishing after the page is launched removes this form from the back stack;
					// a malformed URL is only logged and leaves the form open.
					finish();
				} catch(MalformedURLException ex) {
					Log.e(TAG, "The order URL could not be parsed", ex);
				}
			}
		}
	}
	
	/**
	 * Joins URL-encoded key=value pairs with '&'. For example, {"town": "Bath Spa"} becomes
	 * "town=Bath+Spa", since URLEncoder turns spaces into plus signs. An empty map gives an empty
	 * string.
	 */
	private String mapToQueryString(Map<String, String> queryMap) {
		StringBuilder sb = new StringBuilder();
		            
        for (Map.Entry<String, String> e : queryMap.entrySet()) {
        	if (sb.length() > 0) { 
        		sb.append('&');
        	}
        	try {
        		sb.append(URLEncoder.encode(e.getKey(), "UTF-8"))
        			.append('=')
        			.append(URLEncoder.encode(e.getValue(), "UTF-8"));
        	} catch (UnsupportedEncodingException ex) {
        		Log.e(TAG, "Unsupported encoding - this shouldn't be able to happen", ex);
        	}
        }

        return sb.toString();
	}
	
	private String getOrderURL(Map<String, String> addressMap) {
		
		// Only '&' separators are added here and no '?', so the result is the resource URL, then
		// '&', then the order query string, then '&', then the encoded address pairs.
		return getString(R.string.sampleOrderingURL)
				+ "&"
				+ getIntent().getStringExtra(ORDER_QUERY_STRING_EXTRA)
				+ "&"
				+ mapToQueryString(addressMap);
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// Any returned Intent with a data URI is read as a contact pick; the last path segment of
		// the contact URI is the contact id used to select its Data rows.
		if (data != null) {
			final Uri uri = data.getData();
			if (uri != null) {
				
				String id = uri.getLastPathSegment();
				
				DeliveryDetails deliveryDetails = new DeliveryDetails();
				
				// The cursor column indexes below follow this projection order: 0 is the MIME
				// type, 1 the primary flag, 2 to 4 the name parts, 5 the email, and 6 to 9 the
				// postal parts.
				String [] projection = new String[] {Data.MIMETYPE, Data.IS_PRIMARY,
						StructuredName.PREFIX, StructuredName.GIVEN_NAME, StructuredName.FAMILY_NAME, 
						Email.ADDRESS, 
						StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE};
				String where = Data.CONTACT_ID + "=?";
				String [] selectionArgs = new String[] {id.toString()};
				final Cursor dataCursor = getContentResolver().query(Data.CONTENT_URI, projection, where, selectionArgs, null);
				
				if(dataCursor != null) {
					try {
						
						Boolean primaryEmailSet = false;
						Boolean primaryPostalSet = false;
						
						// A contact has one Data row per item, told apart by MIME type, so each
						// row fills only the details of its own kind; for name rows, the last one
						// read wins.
						while(dataCursor.moveToNext()) {
							String mimeType = dataCursor.getString(0);
							if(mimeType.equals(StructuredName.CONTENT_ITEM_TYPE)) {
								// This is the name data
								deliveryDetails.title = dataCursor.getString(2);
								deliveryDetails.firstName = dataCursor.getString(3);
								deliveryDetails.lastName = dataCursor.getString(4);
							} else if(mimeType.equals(Email.CONTENT_ITEM_TYPE)) {
								// This is the email data
								if(!primaryEmailSet) {
									// Email rows overwrite the address until a primary row has
									// been read. With rows A, primary B and C the result is B, and
									// with no primary row the last row wins.
									deliveryDetails.emailAddress = dataCursor.getString(5);
								}
								primaryEmailSet = primaryEmailSet || dataCursor.getInt(1) != 0;
							} else if(mimeType.equals(StructuredPostal.CONTENT_ITEM_TYPE)) {
								// This is the postal data
								if(!primaryPostalSet) {
									// Postal rows follow the same rule as email rows, taking all
									// four address parts from one row.
									deliveryDetails.street = dataCursor.getString(6);
									deliveryDetails.town = dataCursor.getString(7);
									deliveryDetails.county = dataCursor.getString(8);
									deliveryDetails.postCode = dataCursor.getString(9);
								}
								primaryPostalSet = primaryPostalSet || dataCursor.getInt(1) != 0;
							}
						}
					} finally {
						// Closing in finally releases the cursor even if reading a row throws.
						dataCursor.close();
					}
				}
				// Details the contact does not supply stay at their empty defaults, so picking a
				// contact also clears those fields; validateInput then updates the button for the
				// new contents.
				populateFieldsWithDeliveryDetails(deliveryDetails);
				validateInput();
			}
		}
	}
	
	private void populateFieldsWithDeliveryDetails(DeliveryDetails deliveryDetails) {
		titleText.setText(deliveryDetails.title);
		firstNameText.setText(deliveryDetails.firstName);
		lastNameText.setText(deliveryDetails.lastName);
		emailText.setText(deliveryDetails.emailAddress);
		streetText.setText(deliveryDetails.street);
		townText.setText(deliveryDetails.town);
		countyText.setText(deliveryDetails.county);
		postcodeText.setText(deliveryDetails.postCode);
	}
	
	private void validateInput() {
		placeOrderButton.setEnabled(inputFieldsAreValid());
	}
	
	/**
	 * Each field only has to be non-empty; the email and postcode get no format check.
	 */
	private Boolean inputFieldsAreValid() {
		// Require title, first name, last name, email address,
		// street, town, county and postcode
		return (    titleText.getText().length() > 0
				 && firstNameText.getText().length() > 0
				 && lastNameText.getText().length() > 0
				 && emailText.getText().length() > 0
				 && streetText.getText().length() > 0
				 && townText.getText().length() > 0
				 && countyText.getText().length() > 0
				 && postcodeText.getText().length() > 0);
	}
	
	// Utility classes:
	private class DeliveryDetails {
		/**
		 * The empty-string defaults let populateFieldsWithDeliveryDetails write every field even
		 * when the contact has no row of that kind.
		 */
		public String title = "";
		public String firstName = "";
		public String lastName = "";
		public String emailAddress = "";
		public String street = "";
		public String town = "";
		public String county = "";
		public String postCode = "";
	}
	
	private class InputTextWatcher implements TextWatcher {

		/**
		 * Runs after each edit to any field, so the button's enabled state follows the form as the
		 * user types.
		 */
		public void afterTextChanged(Editable s) {
			validateInput();
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
			
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			
		}
		
	}
}
