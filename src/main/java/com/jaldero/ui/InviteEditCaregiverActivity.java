/*
 * Lets the user invite a new caregiver or edit an existing one by filling in name, e-mail, a
 * relation picked from a spinner (with free text for "other") and a permission level, then sends
 * an InviteOther to the server. onCreate decides the mode from the launching intent, wires the
 * spinner and, in edit mode, fills the form from the received InviteOther; the save button's
 * listener validates the fields, writes them back into that same shared InviteOther and runs
 * InviteEditCaregiverTask, whose listener closes the screen or shows a confirmation.
 */
package com.jaldero.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldero.R;
import com.jaldero.cmn.InviteOther;
import com.jaldero.cmn.Result;
import com.jaldero.utils.Analytics;
import com.jaldero.utils.LogHelper;
import com.jaldero.utils.adapters.NothingSelectedSpinnerAdapter;
import com.jaldero.ws.InviteEditCaregiverTask;
import com.jaldero.ws.TaskCompletedListener;
import com.jaldero.ws.WebServicesConsts;

import java.util.Arrays;

public class InviteEditCaregiverActivity extends BaseActivity{

	private LinearLayout llErrorBox;
	private TextView txtErrorMessage;
	private Spinner spnRelation;
	/**
	 * Holds only the predefined relations; the spinner wraps it so that spinner position p maps to
	 * adapter index p-1.
	 */
	private ArrayAdapter<CharSequence> adapterOfRelations;
	private EditText editRelationOther;
	
	/**
	 * True once an InviteOther has been read from the intent; selects the edit texts, form
	 * pre-filling and the "finish on success" path.
	 */
	private boolean modeEdit = false;
	
	/**
	 * Shared between pre-filling and saving: edit mode sends the received object back with updated
	 * fields, while invite mode creates a fresh one with id 0 on the first save.
	 */
	private InviteOther inviteOther = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_edit_caregiver);
		
		// FLAG_SECURE keeps the window contents out of screenshots and non-secure displays, since
		// the form shows personal details.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
		setActionBar();

		// Any extras at all switch to edit mode, provided the cast of the serialized extra does
		// not throw.
		if(getIntent().getExtras()!= null){
			
			try{
				inviteOther = (InviteOther) getIntent().getSerializableExtra(InviteOther.class.getName());
				
				modeEdit = true;	
			}
			catch(Exception e){
				
				e.printStackTrace();
				
			}
			
			
			setHeaders(getString(R.string.circle_of_care_edit_caregiver));
			
		}else{
			
			setHeaders(getString(R.string.circle_of_care_invite_caregiver));
			
		}

		spnRelation = (Spinner) findViewById(R.id.spnRelation);
		
		llErrorBox = (LinearLayout) findViewById(R.id.llErrorBox);
		txtErrorMessage = (TextView)findViewById(R.id.txtErrorMessage);

		final String[] options = getResources().getStringArray(R.array.list_of_possible_relations);
	
		adapterOfRelations = ArrayAdapter.createFromResource(this, R.array.list_of_possible_relations, android.R.layout.simple_spinner_item);
		adapterOfRelations.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// The wrapper adds a placeholder row at position 0, so with N predefined relations the
		// spinner has N+1 rows and the last one sits at position N.
		spnRelation.setAdapter(new NothingSelectedSpinnerAdapter(adapterOfRelations, R.layout.relation_spinner_row_nothing_selected, this));
		spnRelation.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int pos, long id) {

				// the last position (after the "nothing selected" row offset) is "other"
				if(pos == options.length){
					
					// Reached when the last row is chosen; for example with 5 relations, position
					// 5 shows the free-text field.
					editRelationOther.setVisibility(View.VISIBLE);
					
					if(modeEdit && inviteOther.getRelation()!=null){
						
						if(inviteOther.getRelation().equals("")){
							editRelationOther.setText("");
							
						}else{
							
							// Only a relation that matches none of the predefined entries is
							// copied into the free-text field, so an exact predefined value is not
							// duplicated there.
							if(!Arrays.asList(options).contains(inviteOther.getRelation())){
								editRelationOther.setText(inviteOther.getRelation());
							}
							
						}
						
					}
					
				}else{
					
					editRelationOther.setVisibility(View.GONE);
				}
				
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
				editRelationOther.setVisibility(View.GONE);
			}

			
			
		});
		
		if(modeEdit){
			populateFields();
		}
		
		
		editRelationOther = (EditText) findViewById(R.id.editOtherRelation);
		
		addButtonsListeners();
		
		hideSoftKeyboard();
		
		Analytics.trackScreen(this, "Invite/Edit Caregiver Screen");
	}
	
	/**
	 * Copies the received InviteOther into the form; e-mail is shown but locked because an
	 * existing caregiver's address is not editable here.
	 */
	private void populateFields(){
		
		((TextView)findViewById(R.id.txtIntroductionMessage)).setText(getString(R.string.circle_of_care_edit_caregiver_message));
		
		EditText editName= ((EditText)findViewById(R.id.editName));
		
		editName.setText(inviteOther.getName());
		
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupPermissions);
		// Any permission code other than the manage code is shown as read-only.
		radioGroup.check(inviteOther.getPermissions()==WebServicesConsts.USER_CAN_MANAGE_CODE? R.id.radioPermissionManage : R.id.radioPermissionReadOnly);
		
		boolean relOtherFound = false;
		
		int i, count = adapterOfRelations.getCount();
		String relationship;
		
		for(i=0;i<count;i++){
			
			relationship = (String) adapterOfRelations.getItem(i);
			
			if( inviteOther.getRelation()!=null && inviteOther.getRelation().equals(relationship)){

				//found the match in the pre-defined list
				spnRelation.setSelection(i+1);
				relOtherFound = true;
			}
			
		}
		
		if(!relOtherFound && inviteOther.getRelation()!=null && !inviteOther.getRelation().equals("")){
			//set the selection on other
			spnRelation.setSelection(count);
		}

		EditText editMail = (EditText) findViewById(R.id.editMail);
		
		if(inviteOther.getEmail() != null)
			editMail.setText(inviteOther.getEmail());
		
		editMail.setEnabled(false);
		editMail.setBackgroundColor(getResources().getColor(R.color.grey_archived));
		
		
		
	}

	private void addButtonsListeners(){
		//adding save button on click listener
		Button btnSave = (Button) findViewById(R.id.btnSaveOrInvite);
		if(modeEdit){			
			btnSave.setText(getResources().getString(R.string.save));
		}
		btnSave.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				hideSoftKeyboard();
				
				String name;

				boolean hasErrors = false;
				StringBuilder errorMessage = new StringBuilder();
								
				// In invite mode the object is created on the first tap and reused on later taps;
				// id 0 marks it as new.
				if(inviteOther==null){

					inviteOther = new InviteOther();
					inviteOther.setId(0L);
					
				}

				EditText editMail = (EditText) findViewById(R.id.editMail);
				
				
				String email = editMail.getText().toString().trim();
				
				// A non-empty but malformed address stops the save immediately with a dialog; an
				// empty address passes here and is reported later with the other missing fields.
				if (!isValidEmail(email) && !email.equals("")) {
					
					AlertDialog.Builder builder = new AlertDialog.Builder(
							InviteEditCaregiverActivity.this);
					builder.setMessage(getResources().getString(
							R.string.email_address_invalid));
					builder.setNeutralButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
									
								}
							});
					builder.show();
					editMail.setError(" ");
					errorMessage.append(" ");
					errorMessage.append(getString(R.string.email_address_invalid));
					errorMessage.append(",");
					return;
				}else{
				
					inviteOther.setEmail(email);
				}

				EditText editName = (EditText) findViewById(R.id.editName);
				name = editName.getText().toString();
				
				if(name != null && name.equals("")){
										
					editName.setError(getResources().getString(R.string.error_cannot_be_empty));
					editName.setHintTextColor(getResources().getColor(R.color.red));
					
					errorMessage.append(" ");
					errorMessage.append(getString(R.string.error_name));
					errorMessage.append(",");
					
					hasErrors = true;
				}
				inviteOther.setName(name);
				
				RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioGroupPermissions);
				int selectedRadio = radioGroup.getCheckedRadioButtonId();
			
				inviteOther.setPermissions(selectedRadio== R.id.radioPermissionManage? WebServicesConsts.USER_CAN_MANAGE_CODE : WebServicesConsts.USER_CAN_VIEW_ONLY_CODE );
				
				// The visibility of the free-text field tells which source holds the relation: the
				// spinner's selected item when hidden, the typed text when shown.
				if(editRelationOther.getVisibility() == View.GONE){
					if(spnRelation.getSelectedItem()!= null){

						LogHelper.e(spnRelation.getSelectedItem().toString());
						inviteOther.setRelation(spnRelation.getSelectedItem().toString());
						
					}else{
						inviteOther.setRelation("");
					}
					
				}else{
					
					inviteOther.setRelation(editRelationOther.getText().toString());
				}
	
				// Relation counts as missing only when both the free text is empty and the spinner
				// reports no selected item.
				if( (editRelationOther.getText()== null || editRelationOther.getText().toString().equals("")) && spnRelation.getSelectedItem() == null){
					
					((TextView)spnRelation.getSelectedView()).setError(getResources().getString(R.string.error_cannot_be_empty));
					((TextView)spnRelation.getChildAt(0)).setTextColor(getResources().getColor(R.color.red));
					errorMessage.append(" ");
					errorMessage.append(getString(R.string.error_relationship));
					errorMessage.append(",");
					hasErrors = true;
				}
				
				
				if( email!=null && email.equals("")){
										
					editMail.setError(getResources().getString(R.string.error_cannot_be_empty));
					editMail.setHintTextColor(getResources().getColor(R.color.red));
					
					errorMessage.append(" ");
					errorMessage.append(getString(R.string.error_email));
					errorMessage.append(",");
					
					hasErrors = true;
										
				}	
				
				// Each error appends " <label>," so the substring drops the final comma; for name
				// and e-mail missing, the box shows the fill prefix then " <name label>, <email
				// label>".
				if(hasErrors && errorMessage.length() > 1){
					llErrorBox.setVisibility(View.VISIBLE);
					txtErrorMessage.setText(getString(R.string.fill)+errorMessage.toString().substring(0,errorMessage.length()-1));
					return;					
				}
			
				// A non-zero id means the object came from edit mode, which decides the analytics
				// label.
				if(inviteOther.getId()!=0L){
					
					Analytics.trackEvent(InviteEditCaregiverActivity.this, "UX", "button_press", "Edit Caregiver");
				}
				else{
					
					Analytics.trackEvent(InviteEditCaregiverActivity.this, "UX", "button_press", "Invite Caregiver");
				}
				
				AsyncTask<InviteOther,Integer,Result> task = new InviteEditCaregiverTask(getAppPreferences(), InviteEditCaregiverActivity.this,
						new TaskCompletedListener() {
							
							@Override
							public void onTaskCompleted(AsyncTask task) {

								dismissLoadingDialog();
								
								// Edit mode closes the screen on success; invite mode stays and
								// shows a confirmation dialog instead.
								if(modeEdit){
									
									finish();
									
									
								}else{
									
									showInformationDialog(getString(R.string.information_updated_message),true);
								}
							}

							
						@Override
						public void onServiceError(String message) {

							dismissLoadingDialog();
							Toast.makeText(InviteEditCaregiverActivity.this, message, Toast.LENGTH_SHORT).show();
							
						}
						},InviteEditCaregiverActivity.this);
				
				// The handler is registered before execute so the task is tied to this activity,
				// and the loading dialog is dismissed in both listener callbacks.
				createHandler(task);
				
				task.execute(inviteOther);	
				
				showLoadingDialog();
			}

		});
		
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		return false;
	}

	
}
