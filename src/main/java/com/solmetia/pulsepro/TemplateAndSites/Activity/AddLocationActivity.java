/*
 * Shows a form to create or edit a site, with linked country, state and city pickers, a time zone
 * choice and To and CC email chips, and sends it to the API. An intent extra picks the mode: an id
 * of 0 opens an empty form, and any other id fetches that location and fills the form. Text
 * watchers copy field text into string fields, and dropdown clicks set region ids and names, so
 * the submit path reads those fields rather than the views. On submit, a connected device geocodes
 * the address and hands every value to a map screen, whose OK result closes this one. With no
 * network, the form posts straight to add or update with zero coordinates.
 */
package com.solmetia.pulsepro.TemplateAndSites.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.hootsuite.nachos.ChipConfiguration;
import com.hootsuite.nachos.NachoTextView;
import app.chips.ChipSpan;
import app.chips.ChipSpanFactory;
import tokenizer.ChipTokenizer;
import com.solmetia.pulsepro.Activities.BaseActivity;
import com.solmetia.pulsepro.PulseApplication;
import com.solmetia.pulsepro.R;
import com.solmetia.pulsepro.Views.SearchableDropdown;

import app.dialog.EmailChipsDialog;
import listener.AddressFetcher;
import app.listener.ConnectivityUtils;
import app.listener.OnCompleteListener2;
import app.model4.CityListResponse;
import app.model4.CountryListResponse;
import app.model4.Location2;
import app.model4.LocationRequest;
import app.model4.RegionItem;
import app.model4.RegionSelection;
import app.model4.StateListResponse;
import dialogs.SuccessDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements OnClickListener only for the next button, which is registered at the end of onCreate.
 */
public class AddLocationActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Region ids start at 0, which the submit checks treat as nothing picked. locationId has no
	 * default; setupZoneDropdown sets it from the intent, and 0 there means a new site.
	 */
	private Integer locationId, countryId = 0, stateId = 0, cityId = 0, selectedId = 0;
	private Toolbar toolbar;
	/**
	 * Working copies of the form. The watchers refresh the seven text values, dropdown clicks
	 * refresh the region names, and the chip dialogs supply the comma-joined emails. The empty
	 * defaults on the emails matter because loadLocation calls equals on them.
	 */
	private String title, timeZoneId, latLong, locationName, addressLine1, addressLine2, city,
			state, country, pincode, contactNumber, locationNumber = "", locationCode = "", ccEmail = "",
			toEmail = "",toEmailsRaw,ccEmailsRaw;
	private Location2 locationModel;
	/**
	 * The chip dialogs are seeded with these lists and return replacements, and each replacement
	 * is joined into toEmail or ccEmail.
	 */
	private List<String> toEmailList = new ArrayList<>(), ccEmailList = new ArrayList<>();
	private EditText locationNameEdit, address1Edit, address2Edit, pincodeEdit, contactNumberEdit,
			locationNumberEdit, locationCodeEdit;

	private TimeZone timeZone;
	private SearchableDropdown zoneDropdown;
	/**
	 * A fresh body is built on each saveNewLocation or updateLocation call.
	 */
	private LocationRequest requestModel, updateModel;
	/**
	 * Each region load replaces the matching list here and builds a new adapter around it.
	 */
	private ArrayList<RegionItem> countries, states, cities;
	private AutoCompleteTextView countryInput, stateInput, cityInput;
	private NachoTextView toEmailView,ccEmailView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.templatesites_activity_new_location);

		rootView = findViewById(android.R.id.content);
		locationNameEdit = (EditText) findViewById(R.id.et_location_name);
		address1Edit = (EditText) findViewById(R.id.et_address_field_1);
		address2Edit = (EditText) findViewById(R.id.et_address_field_2);
		pincodeEdit = (EditText) findViewById(R.id.et_pincode);
		contactNumberEdit = (EditText) findViewById(R.id.et_contact_number);
		locationNumberEdit = (EditText) findViewById(R.id.et_location_number);
		locationCodeEdit = (EditText) findViewById(R.id.et_location_code);
		cityInput = (AutoCompleteTextView) findViewById(R.id.auto_city);
		stateInput = (AutoCompleteTextView) findViewById(R.id.auto_state);
		countryInput = (AutoCompleteTextView) findViewById(R.id.auto_country);
		toEmailView = (NachoTextView) findViewById(R.id.et_tag_to_email);
		ccEmailView = (NachoTextView) findViewById(R.id.et_tag_cc_email);

		YoYo.with(Techniques.FadeIn)
				.duration(1500)
				.playOn(findViewById(R.id.ll_main));


		// The device zone is the default reporting zone for a new site.
		timeZone = TimeZone.getDefault();
		zoneDropdown = (SearchableDropdown) findViewById(R.id.sd_zone);
		// This call also reads locationId from the intent. It must run before the locationId check
		// below, which unboxes that value.
		setupZoneDropdown();

		// With no network, submit skips geocoding and saves directly, so the button label changes
		// to Save here. The country list is requested in both branches.
		if (!ConnectivityUtils.isNetworkAvailable(this)) {
			Button nextBtn = (Button) findViewById(R.id.btn_next);
			nextBtn.setText(R.string.save);
			loadCountries();
		} else {
			loadCountries();
		}
		// For a new site, the device zone is preselected and the watchers are attached at once.
		// For an edit, the watchers are attached only after loadLocation has filled the fields.
		if (locationId == 0) {
			title = getString(R.string.add_site);
			setupToolbar();
			timeZoneId = timeZone.getID();
			zoneDropdown.setSelectedItem(timeZoneId);
			addFieldWatchers();
			loadCountries();
		} else {
			title = getString(R.string.edit_site);
			setupToolbar();
			loadLocation(locationId);
		}
		// The picked zone text replaces timeZoneId, which is sent as the reporting zone or passed
		// to the map screen.
		zoneDropdown.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				timeZoneId = zoneDropdown.getAdapter().getItem(position).toString();
			}
		});

		toEmailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new EmailChipsDialog(AddLocationActivity.this,
						getString(R.string.to_email), toEmailList, new EmailChipsDialog.EmailsSelectedListener() {
					@Override
					public void onEmailsSelected(List<String> selectedEmails) {
						if (selectedEmails != null) {
							toEmailList = selectedEmails;
							toEmailView.setText(toEmailList);
							toEmail = String.join(",", toEmailList);
							Log.d("comma separate join", toEmail);
						}
					}
				});
			}
		});

		ccEmailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new EmailChipsDialog(AddLocationActivity.this,
						getString(R.string.cc_email), ccEmailList, new EmailChipsDialog.EmailsSelectedListener() {
					@Override
					public void onEmailsSelected(List<String> selectedEmails) {
						if (selectedEmails != null) {
							ccEmailList = selectedEmails;
							ccEmailView.setText(ccEmailList);
							ccEmail = String.join(",", ccEmailList);
							Log.d("comma separate join", ccEmail);
						}
					}
				});
			}
		});


		// A newline ends a chip. The tokenizer builds every chip with the same drawable and calls
		// setCloseOnStart(false) on each one.
		toEmailView.addChipTerminator('\n', 0);
		ChipTokenizer<ChipSpan> toEmailTokenizer = new ChipTokenizer<>(this, new ChipSpanFactory() {
			@Override
			public void configureChip(ChipSpan chipSpan, ChipConfiguration nachoTerminator) {
				super.configureChip(chipSpan, nachoTerminator);
				chipSpan.setCloseOnStart(false);
			}

			@Override
			public ChipSpan createChip(Context context, CharSequence text, Object data) {
				return new ChipSpan(context, text, ContextCompat.getDrawable(context,
						2131231392), data);
			}
		}, ChipSpan.class);
		toEmailView.setChipTokenizer(toEmailTokenizer);


		// The CC field gets the same terminator and chip setup as the To field.
		ccEmailView.addChipTerminator('\n', 0);
		ChipTokenizer<ChipSpan> ccEmailTokenizer = new ChipTokenizer<>(this, new ChipSpanFactory() {
			@Override
			public void configureChip(ChipSpan chipSpan, ChipConfiguration nachoTerminator) {
				super.configureChip(chipSpan, nachoTerminator);
				chipSpan.setCloseOnStart(false);
			}

			@Override
			public ChipSpan createChip(Context context, CharSequence text, Object data) {
				return new ChipSpan(context, text, ContextCompat.getDrawable(context,
						2131231392), data);
			}
		}, ChipSpan.class);
		ccEmailView.setChipTokenizer(ccEmailTokenizer);


		findViewById(R.id.btn_next).setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the map screen started by AddressResultHandler. Its OK result is
		// passed on to this screen's caller and this screen closes; any other result keeps the
		// form open for edits.
		if ((requestCode == 1) && (resultCode == RESULT_OK)) {
			setResult(RESULT_OK);
			finish();
		}
	}

	/**
	 * Relies on title being set before the call, because the toolbar takes its text at this point.
	 */
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(title);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The up arrow acts as back, and every item still goes on to the base handler.
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btn_next) {
			// Required fields are checked in this order: name, country, state, city, address line
			// 1. Only the first empty or unpicked one is flagged, with a shake and a message. A place
			// counts as picked only while its text still matches the name picked from the dropdown.
			if (locationNameEdit.getText().toString().length() == 0) {
				YoYo.with(Techniques.Tada)
						.duration(1000)
						.playOn(locationNameEdit);
				showErrorMessage(getResources().getString(R.string.fill_location_name));
				return;
			} else if (countryInput.getText().toString().length() == 0 || countryId == 0
					|| !countryInput.getText().toString().equals(country)) {
				YoYo.with(Techniques.Tada)
						.duration(1000)
						.playOn(countryInput);
				showErrorMessage(getResources().getString(R.string.select_country));
				return;
			} else if (stateInput.getText().toString().length() == 0 || stateId == 0
					|| !stateInput.getText().toString().equals(state)) {
				YoYo.with(Techniques.Tada)
						.duration(1000)
						.playOn(stateInput);
				showErrorMessage(getResources().getString(R.string.select_state));
				return;
			} else if (cityInput.getText().length() == 0 || cityId == 0
					|| !cityInput.getText().toString().equals(city)) {
				YoYo.with(Techniques.Tada)
						.duration(1000)
						.playOn(cityInput);
				showErrorMessage(getResources().getString(R.string.select_city));
				return;
			} else if (address1Edit.getText().toString().length() == 0) {
				YoYo.with(Techniques.Tada)
						.duration(1000)
						.playOn(address1Edit);
				showErrorMessage(getResources().getString(R.string.enter_address_line_1));
				return;
			}
			// Pin code and contact number are optional, so only a non-empty value is
			// length-checked. A pin code needs 4 to 9 characters: "560" (3) fails and "56001" (5)
			// passes.
			if (pincodeEdit.getText().toString().length() > 0) {
				if (pincodeEdit.getText().toString().length() < 4 || pincodeEdit.getText()
						.toString().length() > 9) {
					YoYo.with(Techniques.Tada)
							.duration(1000)
							.playOn(pincodeEdit);
					showErrorMessage(getResources()
							.getString(R.string.please_enter_valid_pincode));
					return;
				}
			}
			// A contact number needs 7 to 15 characters, counted as characters rather than digits.
			// A 10-digit number passes, while "+1 555" (6) fails.
			if (contactNumberEdit.getText().toString().length() > 0) {
				if (contactNumberEdit.getText()
						.toString().length() < 7 || contactNumberEdit.getText()
						.toString().length() > 15) {
					YoYo.with(Techniques.Tada)
							.duration(1000)
							.playOn(contactNumberEdit);
					showErrorMessage(
							getResources().getString(R.string.enter_valid_mobile_number));
					return;
				}
			}
			// This line is reached only when every check above has passed.
			submitForm();
		}
	}

	/**
	 * Reads the string fields, not the views, so it relies on the watchers and dropdown clicks
	 * having already copied the input.
	 */
	public void submitForm() {

		// The geocoding query joins six parts with single spaces. For example, "1 Main", "",
		// "Springfield", "State A", "Country B", "12345" yields "1 Main  Springfield State A
		// Country B 12345", where the empty line leaves a double space.
		String address = addressLine1 + " " + addressLine2 + " " + city + " " + state + " " +
				country + " " + pincode;
		if (!ConnectivityUtils.isNetworkAvailable(this)) {
			// The null test guards the unboxing, and a non-zero id means edit mode.
			if ((locationId != null) && (locationId != 0)) {
				updateLocation();
			} else {
				saveNewLocation();
			}
		} else {
			// The result comes back as a Message to AddressResultHandler, which decides whether
			// the map screen opens.
			AddressFetcher addressFetcher = new AddressFetcher();
			addressFetcher.fetchAddress(address, this.getApplicationContext(),
					new AddressResultHandler());
		}
	}

	/**
	 * This receives the AddressFetcher result on the handler's thread. Only what == 1 yields a
	 * lat/long. Any other result clears latLong, so no map screen opens.
	 */
	private class AddressResultHandler extends Handler {
		@Override
		public void handleMessage(Message message) {
			// what == 1 carries the resolved lat/long under "address"
			switch (message.what) {
				case 1:
					Bundle bundle = message.getData();
					latLong = bundle.getString("address");
					break;
				default:
					latLong = null;
					break;
			}
			Log.d("ADebugTag", "Value: " + locationName + latLong + addressLine1 +
					addressLine2);
			Log.d("ADebugTag", "Value: " + locationId + city + state + pincode +
					contactNumber);

			// The map screen receives every form value plus the three region ids and the zone
			// under these extra names. Request code 1 routes its result back to onActivityResult.
			if (latLong != null) {
				Intent i = new Intent(AddLocationActivity.this, MapAddLocationActivity.class);
				i.putExtra("intLocId", locationId);
				i.putExtra("strLocLatLong", latLong);
				i.putExtra("strLocName", locationName);
				i.putExtra("strLocAddressField1", addressLine1);
				i.putExtra("strLocAddressField2", addressLine2);
				i.putExtra("strLocCity", city);
				i.putExtra("strLocState", state);
				i.putExtra("strLocCountry", country);
				i.putExtra("intCountryId", countryId);
				i.putExtra("intStateId", stateId);
				i.putExtra("intCityId", cityId);
				i.putExtra("strLocPincode", pincode);
				i.putExtra("strLocContactNumber", contactNumber);
				i.putExtra("strLocationNumber", locationNumber);
				i.putExtra("strLocationCode", locationCode);
				i.putExtra("strCcEmail", ccEmail);
				i.putExtra("strToEmail", toEmail);
				i.putExtra("strZone", timeZoneId);
				startActivityForResult(i, 1);
			}
		}
	}

	/**
	 * Offline add. Coordinates go as 0.0 with map link "n", and region ids are sent as strings,
	 * e.g. countryId 12 becomes "12".
	 */
	public void saveNewLocation() {
		requestModel = new LocationRequest();
		requestModel.setLat(0.0);
		requestModel.setLng(0.0);
		requestModel.setMapLink("n");
		requestModel.setLocationName(locationName);
		requestModel.setAddressField1(addressLine1);
		requestModel.setAddressField2(addressLine2);
		requestModel.setCountryId(countryId.toString());
		requestModel.setStateId(stateId.toString());
		requestModel.setCityId(cityId.toString());
		requestModel.setPincode(pincode);
		requestModel.setMobile(contactNumber);
		requestModel.setLocationCode(locationCode);
		requestModel.setLocationNumber(locationNumber);
		requestModel.setCcEmail(ccEmail);
		requestModel.setToEmail(toEmail);
		requestModel.setReportingTimezone(timeZoneId);
		// The progress dialog shown here is dismissed in both callbacks.
		showProgressDialog();
		PulseApplication.getInstance()
				.getApiService()
				.addLocation(requestModel)
				.enqueue(new Callback<LocationRequest>() {
					@Override
					public void onFailure(Call<LocationRequest> call, Throwable t) {
						dismissProgressDialog();
						t.printStackTrace();
					}

					@Override
					public void onResponse(Call<LocationRequest> call,
										   Response<LocationRequest> response) {
						dismissProgressDialog();
						// A non-2xx reply or an empty body shows nothing. On success a dialog
						// appears, and the screen closes with RESULT_OK only once that dialog
						// completes.
						if (response.isSuccessful() && (response.body() != null)) {
							new SuccessDialog(AddLocationActivity.this,
									getString(R.string.location_added), new OnCompleteListener2() {
								@Override
								public void onComplete() {
									setResult(RESULT_OK);
									finish();
								}
							});
						}
					}
				});
	}

	/**
	 * Offline edit. Sends the same body as saveNewLocation, together with the id, to
	 * addLocationById.
	 */
	public void updateLocation() {

		updateModel = new LocationRequest();
		Log.d("ADebugTag", "Value: " + locationName + addressLine1 + addressLine2 + city + state +
				pincode + contactNumber);
		updateModel.setLocationName(locationName);
		updateModel.setAddressField1(addressLine1);
		updateModel.setAddressField2(addressLine2);
		updateModel.setCountryId(countryId.toString());
		updateModel.setStateId(stateId.toString());
		updateModel.setCityId(cityId.toString());
		updateModel.setPincode(pincode);
		updateModel.setMobile(contactNumber);
		updateModel.setLng(0.0);
		updateModel.setLat(0.0);
		updateModel.setMapLink("n");
		updateModel.setLocationNumber(locationNumber);
		updateModel.setLocationCode(locationCode);
		updateModel.setCcEmail(ccEmail);
		updateModel.setToEmail(toEmail);
		updateModel.setReportingTimezone(timeZoneId);

		showProgressDialog();
		PulseApplication.getInstance()
				.getApiService()
				.addLocationById(updateModel, locationId)
				.enqueue(new Callback<LocationRequest>() {
					@Override
					public void onFailure(Call<LocationRequest> call, Throwable t) {
						dismissProgressDialog();
						t.printStackTrace();
					}

					@Override
					public void onResponse(Call<LocationRequest> call,
										   Response<LocationRequest> response) {
						dismissProgressDialog();
						// Unlike add, success here shows a short message and closes at once,
						// without waiting on a dialog.
						if (response.isSuccessful() && (response.body() != null)) {
							showMessage(getString(R.string.location_saved));
							setResult(RESULT_OK);
							finish();
						}
					}
				});
	}

	/**
	 * Besides filling the zone adapter from a string array, this reads intLocationId from the
	 * intent, defaulting to 0, which decides add or edit mode in onCreate.
	 */
	private void setupZoneDropdown() {
		locationId = getIntent().getIntExtra("intLocationId", 0);
		ArrayAdapter<String> timeZoneAdapter = new ArrayAdapter<>(this, R.layout.spinner_row_black,
				getResources().getStringArray(R.array.time_zone));
		timeZoneAdapter.setDropDownViewResource(R.layout.spinner_row_black);
		zoneDropdown.setAdapter(timeZoneAdapter);
	}

	/**
	 * Fetches one location and fills both the string fields and the views. It then builds the
	 * state and city dropdowns from lists carried in the same record, so editing needs no extra
	 * region requests unless the user picks a new region.
	 */
	private void loadLocation(Integer locationId) {
		// These lists stay empty until a successful response replaces them.
		cities = new ArrayList<>();
		states = new ArrayList<>();
		locationModel = new Location2();
		showProgressDialog();
		apiService.getEditLocation(locationId)
				.enqueue(new Callback<ArrayList<Location2>>() {
					@Override
					public void onFailure(Call<ArrayList<Location2>> call, Throwable t) {
						dismissProgressDialog();
						// The watchers are attached even on failure, so text the user types still
						// reaches the string fields.
						addFieldWatchers();
					}

					@Override
					public void onResponse(Call<ArrayList<Location2>> call,
										   Response<ArrayList<Location2>> response) {
						dismissProgressDialog();
						if (response.isSuccessful() && (response.body() != null)) {
							// Only the first record in the returned list is used.
							locationModel = response.body().get(0);

							locationName = locationModel.getLocationName();
							country = locationModel.getCountry();
							countryId = locationModel.getCountryId();
							state = locationModel.getState();
							stateId = locationModel.getStateId();
							city = locationModel.getCity();
							cityId = locationModel.getCityId();
							addressLine1 = locationModel.getAddressField1();
							addressLine2 = locationModel.getAddressField2();
							pincode = locationModel.getPincode();
							contactNumber = locationModel.getMobile();
							locationNumber = locationModel.getLocationNumber();
							locationCode = locationModel.getLocationCode();

							// Each email string keeps its empty default when the server sends
							// null, so the equals checks below never run on null.
							if(locationModel.getCcEmail()!=null){
								ccEmail = locationModel.getCcEmail();
							}
							if(locationModel.getToEmail()!=null){
								toEmail = locationModel.getToEmail();
							}

							toEmailsRaw = toEmail;
							if (!toEmailsRaw.equals("")) {
								toEmailList = Arrays.asList(toEmailsRaw.split("\\s*,\\s*"));
								toEmailView.setText(toEmailList);
							}
							ccEmailsRaw = ccEmail;
							if (!ccEmailsRaw.equals("")) {
								ccEmailList = Arrays.asList(ccEmailsRaw.split("\\s*,\\s*"));
								ccEmailView.setText(ccEmailList);
							}

							// The views are filled before the watchers are attached, so these
							// setText calls do not trigger them. The string fields above already
							// hold the same values.
							locationNameEdit.setText(locationModel.getLocationName());
							countryInput.setText(locationModel.getCountry());
							stateInput.setText(locationModel.getState());
							cityInput.setText(locationModel.getCity());
							address1Edit.setText(locationModel.getAddressField1());
							address2Edit.setText(locationModel.getAddressField2());
							pincodeEdit.setText(locationModel.getPincode());
							contactNumberEdit.setText(locationModel.getMobile());
							locationNumberEdit.setText(locationModel.getLocationNumber());
							locationCodeEdit.setText(locationModel.getLocationCode());
							timeZoneId = locationModel.getReportingTimezone();
							zoneDropdown.setSelectedItem(timeZoneId);
							addFieldWatchers();
							// Countries come from a fresh request, while states and cities reuse
							// the lists sent with the record.
							loadCountries();
							states = locationModel.getStateList();
							ArrayAdapter<RegionItem> statesAdapter = new ArrayAdapter<RegionItem>(
									getApplicationContext(), android.R.layout.select_dialog_item,
									states);
							stateInput.setAdapter(statesAdapter);
							stateInput.setThreshold(0);
							stateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										stateInput.showDropDown();
									}
								}
							});
							// Picking a state clears the city text and its id, so the old city
							// fails the submit check until a new one is picked.
							stateInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id){
									stateId = statesAdapter.getItem(position).getId();
									state = statesAdapter.getItem(position).getName();
									cityInput.setText("");
									cityId = 0;
									// loadCities takes a state id and requests the cities of that
									// state.
									loadCities(stateId);
								}
							});
							cities = locationModel.getCityList();
							ArrayAdapter<RegionItem> cityAdapter = new ArrayAdapter<RegionItem>(
									getApplicationContext(), android.R.layout.select_dialog_item,
									cities);
							cityInput.setThreshold(0);
							cityInput.setAdapter(cityAdapter);
							cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										cityInput.showDropDown();
									}
								}
							});
							// A city pick sets both the id and the name. The submit check then
							// requires the field text to still equal that name.
							cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id){
									cityId = cityAdapter.getItem(position).getId();
									city = cityAdapter.getItem(position).getName();
								}
							});
						}
					}
				});
	}

	/**
	 * A country pick resets the state and city ids and their text before loading states, so an
	 * earlier pick cannot pass the submit checks.
	 */
	private void loadCountries() {
		showProgressDialog();
		apiService.getAllCountries()
				.enqueue(new Callback<CountryListResponse>() {

					@Override
					public void onFailure(Call<CountryListResponse> call, Throwable t) {
						dismissProgressDialog();
					}

					@Override
					public void onResponse(Call<CountryListResponse> call,
										   Response<CountryListResponse> response) {
						dismissProgressDialog();
						// Only a 2xx reply rebuilds the adapter; a failed call leaves the current
						// dropdown unchanged.
						if (response.isSuccessful()) {
							countries = response.body().getCountryList();
							ArrayAdapter<RegionItem> countryAdapter = new ArrayAdapter<RegionItem>(
									getApplicationContext(), android.R.layout.select_dialog_item,
									countries);
							countryInput.setAdapter(countryAdapter);
							countryInput.setThreshold(0);
							// The focus listener opens the list as soon as the field gains focus,
							// so the user can pick without typing.
							countryInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										countryInput.showDropDown();
									}
								}
							});
							countryInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
														int position, long id){
									countryId = countryAdapter.getItem(position).getId();
									country = countryAdapter.getItem(position).getName();
									stateId = 0;
									cityId = 0;
									stateInput.setText("");
									cityInput.setText("");
									// loadStates takes a country id and requests the states of
									// that country.
									loadStates(countryId);
								}
							});
						}
					}
				});
	}

	/**
	 * Rebuilds the city dropdown for the given state. Each reply installs a new adapter and click
	 * handler, so the list shown is the one from the reply that arrived last.
	 */
	private void loadCities(Integer stateId) {
		RegionSelection regionModel = new RegionSelection();
		regionModel.setStateId(stateId);
		showProgressDialog();
		apiService.getCities(regionModel)
				.enqueue(new Callback<CityListResponse>() {
					@Override
					public void onFailure(Call<CityListResponse> call, Throwable t) {
						dismissProgressDialog();
					}

					@Override
					public void onResponse(Call<CityListResponse> call,
										   Response<CityListResponse> response) {
						dismissProgressDialog();
						if (response.isSuccessful()) {
							cities = response.body().getCityList();
							ArrayAdapter<RegionItem> cityAdapter = new ArrayAdapter<RegionItem>(
									getApplicationContext(), android.R.layout.select_dialog_item,
									cities);
							cityInput.setThreshold(0);
							cityInput.setAdapter(cityAdapter);
							cityInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										cityInput.showDropDown();
									}
								}
							});
							cityInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
														int position, long id){
									cityId = cityAdapter.getItem(position).getId();
									city = cityAdapter.getItem(position).getName();
								}
							});
						}
					}
				});
	}

	/**
	 * This requests getStates with the country id and rebuilds the state dropdown. Its click
	 * handler in turn chains into loadCities for cities.
	 */
	private void loadStates(Integer countryId) {
		RegionSelection regionModel = new RegionSelection();
		regionModel.setCountryId(countryId);
		showProgressDialog();
		apiService.getStates(regionModel)
				.enqueue(new Callback<StateListResponse>() {
					@Override
					public void onFailure(Call<StateListResponse> call, Throwable t) {
						dismissProgressDialog();
					}

					@Override
					public void onResponse(Call<StateListResponse> call,
										   Response<StateListResponse> response) {
						dismissProgressDialog();
						if (response.isSuccessful()) {
							states = response.body().getStateList();
							ArrayAdapter<RegionItem> statesAdapter = new ArrayAdapter<RegionItem>(
									getApplicationContext(), android.R.layout.select_dialog_item,
									states);
							stateInput.setAdapter(statesAdapter);
							stateInput.setThreshold(0);
							stateInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View v, boolean hasFocus) {
									if (hasFocus) {
										stateInput.showDropDown();
									}
								}
							});
							stateInput.setOnItemClickListener(new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view,
														int position, long id){
									// Same reset as in edit mode: the city is cleared and cityId
									// set to 0 before the new state's cities load.
									stateId = statesAdapter.getItem(position).getId();
									state = statesAdapter.getItem(position).getName();
									cityInput.setText("");
									cityId = 0;
									loadCities(stateId);
								}
							});
						}
					}
				});
	}

	/** Attaches addTextWatcher to each of the seven text fields. */
	private void addFieldWatchers() {
		addTextWatcher(locationNameEdit);
		addTextWatcher(address1Edit);
		addTextWatcher(address2Edit);
		addTextWatcher(pincodeEdit);
		addTextWatcher(contactNumberEdit);
		addTextWatcher(locationNumberEdit);
		addTextWatcher(locationCodeEdit);
	}

	/**
	 * Each watcher fires only for its own field but copies all seven fields. A keystroke anywhere
	 * therefore refreshes every text value that submit reads.
	 */
	private void addTextWatcher(EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				locationName = locationNameEdit.getText().toString();
				addressLine1 = address1Edit.getText().toString();
				addressLine2 = address2Edit.getText().toString();
				locationNumber = locationNumberEdit.getText().toString();
				locationCode = locationCodeEdit.getText().toString();
				pincode = pincodeEdit.getText().toString();
				contactNumber = contactNumberEdit.getText().toString();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}
}
