/*
 * Asks for the login PIN in a dialog and passes the finished login command to the hosting
 * activity. onAttach casts the activity to the nested callback interface and keeps it. When OK is
 * pressed, the typed PIN is checked to be all digits and joined with the IMEI stored in
 * preferences into "LOGIN|IMEI|PIN". That command is handed to the callback, which in Login sends
 * it through the TCP service. Cancel just closes the dialog.
 */
package com.example.taxi;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;

public class Pineingabe extends DialogFragment {
	/**
	 * The host receives the complete login command, not just the PIN.
	 */
	public interface fragmentreturnvalue
	{
		public  void fragmentreturnvalue(String message);
	}
	/**
	 * Set in onAttach, so it is only usable once the fragment is attached.
	 */
	fragmentreturnvalue mCallback;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
			try {
                mCallback = (fragmentreturnvalue) activity;
            } catch (ClassCastException e) {
                // If the activity does not implement the interface, attaching fails with a
                // ClassCastException.
                throw new ClassCastException(activity.toString()
                        + " must implement Login");
        }
}
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        
        System.out.println("Fragment gestartet");
        
        
        builder.setView(inflater.inflate(R.layout.pineingabe, null))
        // Add action buttons
               .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                   @Override
                   public void onClick(DialogInterface dialog, int id) {
 
           

                   // The field with id username holds the PIN in this layout.
                   EditText editText = (EditText) getDialog().findViewById(R.id.username);
                   functions funk = new functions();
                   String IMEI = funk.getprefs("IMEI", getActivity());
                   // Empty or non-digit input sends nothing. The digits go out as typed, so
                   // leading zeros and PINs of any length stay as they are.
                   String PIN = "";
                   if (editText.getText().toString().length() == 0) {
                	   System.out.println("jep is null");
                   } else {
                   PIN = editText.getText().toString();
                   }
                	   
                	   // The whole text must be one or more digits, so "0421" sends
                	   // "LOGIN|<IMEI>|0421" while "12a4" and "" send nothing.
                	   if (PIN.matches("[0-9]+"))
                	   {
                		   // An exception from the callback is only printed, and the dialog still
                		   // closes.
                		   try {
                			   mCallback.fragmentreturnvalue("LOGIN|"+IMEI+"|"+PIN);
                		   	}
                		   	catch (Exception ex)
                		   	{
                		   		System.out.println(ex.toString());
                		   	}
                	   } 
                   }
               })
               .setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                	   
                       dialog.cancel();
                   }
               });
        final Dialog d = builder.create();
        // Makes the soft keyboard show as soon as the dialog opens.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        return d;
    }
    
    
    
}
