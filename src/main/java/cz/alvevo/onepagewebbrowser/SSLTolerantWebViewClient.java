/*
 * Handles the WebView's page events: it shows the progress bar while a page loads and hides it
 * when loading ends, copies the loading URL into the address field, and hands non-network URLs to
 * other apps. Before going past a certificate error or answering HTTP authentication, it asks the
 * user. Certificate errors for URLs already on SkipSSLErrorSiteList proceed without a dialog, and
 * the dialog's checkbox adds the URL to that list. Authentication uses a credential saved in
 * CredentialUtils when there is one and the handler allows stored credentials; otherwise it
 * prompts and can save what was typed.
 */
package cz.alvevo.onepagewebbrowser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

public class SSLTolerantWebViewClient extends WebViewClient {
	
	private EditText currentUrlTextView;
	private ProgressBar progressBar;
	
	private Context context;
	
	public SSLTolerantWebViewClient(Context context, ProgressBar progressBar, EditText currentUrlTextView) {
		this.context = context;
		this.progressBar = progressBar;
		this.currentUrlTextView = currentUrlTextView;
	}
	
	@Override
	public void onReceivedSslError(final WebView view, final SslErrorHandler handler, final SslError error) {
		// Matching uses the whole error URL, ignoring case, so another path on the same host still
		// shows the dialog.
		if(SkipSSLErrorSiteList.isSiteOnList(error.getUrl())){
			handler.proceed();
		}
		else {
			View checkBoxView = View.inflate(context, R.layout.ssl_error, null);
			final CheckBox checkBox = checkBoxView.findViewById(R.id.doNotShowNextTimeCheckBox);

			final AlertDialog.Builder builder = new AlertDialog.Builder(context);
			String title=context.getString(R.string.ssl_certificate_error);
			// Known primary error codes map to localized texts; any other code falls back to the
			// SslError's own string form.
			int code = error.getPrimaryError();
			String errorText;
			switch (code) {
				case SslError.SSL_DATE_INVALID:
					errorText = context.getString(R.string.the_date_of_the_certificate_is_invalid);
					break;
				case SslError.SSL_EXPIRED:
					errorText = context.getString(R.string.the_certificate_has_expired);
					break;
				case SslError.SSL_IDMISMATCH:
					errorText = context.getString(R.string.the_certificate_hostname_mismatch);
					break;
				case SslError.SSL_NOTYETVALID:
					errorText = context.getString(R.string.the_certificate_is_not_yet_valid);
					break;
				case SslError.SSL_UNTRUSTED:
					errorText = context.getString(R.string.the_certificate_authority_is_not_trusted);
					break;
				default:
					errorText = error.toString();
					break;
			}
			// The message is filled with the failing URL and the chosen error text.
			String message=context.getString(R.string.do_you_want_to_continue_anyway, error.getUrl(), errorText);

			builder.setTitle(title);

			builder.setMessage(message);

			builder.setView(checkBoxView);
			builder.setPositiveButton(context.getString(R.string.continue_text), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The URL is stored only when the user continues with the box ticked; Cancel
					// never adds it.
					if(checkBox.isChecked()) {SkipSSLErrorSiteList.addSiteToList(error.getUrl());}
					handler.proceed();
				}
			});
			builder.setNegativeButton(context.getString(android.R.string.cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							handler.cancel();
						}
					});

			final AlertDialog dialog = builder.create();
			dialog.show();
		}
	}
	
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if(URLUtil.isNetworkUrl(url)) {
			progressBar.setVisibility(ProgressBar.VISIBLE);
			return false;
		}
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			((Activity)context).startActivity(intent);			
		} catch (Exception e) {
			
		}
		return true;
	}
	
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		
		// Runs on every page start, redirects included, so the address field follows the URL
		// actually loading.
		currentUrlTextView.setText(url);
		progressBar.setVisibility(ProgressBar.VISIBLE);
	}
	
	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(ProgressBar.GONE);
	}

	@Override
	public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
		promptForUsernameAndPassword(host, handler);
	}

	/**
	 * A saved credential is used without a dialog only if CredentialUtils has one for the host and
	 * useHttpAuthUsernamePassword returns true. Otherwise the fields are cleared and the user is
	 * asked: OK saves the pair when the box is ticked and passes it to the handler, and Cancel
	 * cancels the request.
	 */
	public void promptForUsernameAndPassword(final String host, final HttpAuthHandler handler) {
		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		View promptView = layoutInflater.inflate(R.layout.prompt_username_and_password, null);
		final EditText editTextUsername = promptView.findViewById(R.id.editTextUsername);
		final EditText editTextPassword = promptView.findViewById(R.id.editTextPassword);
		TextView textViewTitle = promptView.findViewById(R.id.textViewTitle);
		final CheckBox checkBoxSaveCredentials = promptView.findViewById(R.id.checkBoxSaveCredentials);

		textViewTitle.setText(context.getString(R.string.login, host));

		// The box starts unticked on every prompt, so saving credentials is always an explicit
		// choice.
		checkBoxSaveCredentials.setChecked(false);
		CredentialUtils.Credential cr = CredentialUtils.getCredentialForHost(host);
		if (cr == null || !handler.useHttpAuthUsernamePassword()) {
			editTextUsername.setText("");
			editTextPassword.setText("");
			AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
			alertDialogBuilder.setView(promptView);

			alertDialogBuilder.setCancelable(true)
					.setPositiveButton(context.getString(android.R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									if (checkBoxSaveCredentials.isChecked())
										CredentialUtils.addHost(host, editTextUsername.getText().toString(), editTextPassword.getText().toString());

									handler.proceed(editTextUsername.getText().toString(), editTextPassword.getText().toString());
									dialog.dismiss();
								}
							})
					.setNegativeButton(context.getString(android.R.string.cancel),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									handler.cancel();
									dialog.dismiss();
								}
							}
					);
			AlertDialog alertDialog = alertDialogBuilder.create();

			alertDialog.show();
		} else
			handler.proceed(cr.username, cr.password);
	}
}
