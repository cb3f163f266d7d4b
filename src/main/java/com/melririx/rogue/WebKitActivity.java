package com.melririx.rogue;

import android.app.Activity;
import android.content.Intent;
import android.net.UrlQuerySanitizer;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.melririx.videopoker_free.R;

import java.net.URI;
import java.net.URISyntaxException;

public class WebKitActivity extends Activity {
    private OurWebViewClient m_WebViewClient;
    private WebView m_WebView;

    /**
     * RESULT_FIRST_USER is the first result code free for app use, so this code is one above it
     * and cannot clash with RESULT_OK or RESULT_CANCELED.
     */
    public static final int RESULT_BUY_ITEM = RESULT_FIRST_USER + 1;

    private class OurWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("rogue://")) {
                String host;
                try {
                    URI uri = new URI(url);

                    host = uri.getHost();
                } catch ( URISyntaxException e ) {
                    RogueActivity.Log_e( e, "[OurWebViewClient] Error parsing URL" );

                    // A malformed link is dropped: returning true keeps WebView from loading it,
                    // and the activity stays open on the current page.
                    return true;
                }

                // Hosts are compared case-sensitively, and any other host under this scheme does
                // nothing, so the current page stays.
                if (host.equals("InAppPurchase")) {
                    
                    // getValue returns null for a parameter absent from the query, so any of the
                    // four extras may be null.
                    UrlQuerySanitizer uqs = new UrlQuerySanitizer(url);
                    String sPaymentMethod = uqs.getValue("payment_method");
                    String sCatalogItemOfferName = uqs.getValue("catalog_item_offer_name");
                    String sUserId = uqs.getValue("user_id");
                    String sCatalogEdition = uqs.getValue("catalog_edition");

                    RogueActivity.Log_d( "[OurWebViewClient] payment_method: %s", sPaymentMethod );
                    RogueActivity.Log_d( "[OurWebViewClient] catalog_item_offer_name: %s", sCatalogItemOfferName );
                    RogueActivity.Log_d( "[OurWebViewClient] user_id: %s", sUserId );
                    RogueActivity.Log_d( "[OurWebViewClient] catalog_edition: %s", sCatalogEdition );

                    Intent intent = new Intent();
                    intent.putExtra( "PaymentMethod", sPaymentMethod );
                    intent.putExtra( "CatalogItemOfferName", sCatalogItemOfferName );
                    intent.putExtra( "UserID", sUserId );
                    intent.putExtra( "CatalogEdition", sCatalogEdition );
                    
                    // The result is set before finish so the caller receives RESULT_BUY_ITEM with
                    // the extras PaymentMethod, CatalogItemOfferName, UserID and CatalogEdition.
                    setResult( RESULT_BUY_ITEM, intent );
                    finish();
                }
                else if (host.equals("ReturnToGame"))
                    returnToGame();
            } else
                view.loadUrl(url);

            // Returning true for every URL means WebView never navigates by itself; ordinary pages
            // arrive only through the explicit loadUrl above.
            return true;
        }
    }

    /**
     * Steps back through the page history one page at a time; on the first page it leaves exactly
     * as returnToGame does.
     */
    public void backHandler( View v ) {
        if ( m_WebView.canGoBack() )
        {
            m_WebView.goBack();
        }
        else
            returnToGame();
    }

    /**
     * Finishes with RESULT_OK and an intent that carries no extras.
     */
    public void returnToGame() {
        Intent i = new Intent();
        setResult( RESULT_OK, i);
        finish();
    }

    /**
     * The hardware back key leaves at once without stepping through page history, unlike
     * backHandler.
     */
    @Override
    public void onBackPressed() {
        returnToGame();
    }

    public void returnToGameClickHandler(View v) {
        returnToGame();
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate ( Bundle icicle )
    {
        super.onCreate( icicle );
        // Window features must be requested before setContentView, otherwise the platform throws.
        requestWindowFeature(Window.FEATURE_PROGRESS);
        setContentView( R.layout.webbrowser );
        setProgressBarVisibility(true);
        m_WebViewClient = new OurWebViewClient();
        m_WebView = findViewById( R.id.webview );
        WebSettings wsSettings = m_WebView.getSettings();
        wsSettings.setJavaScriptEnabled(true);
        wsSettings.setBuiltInZoomControls(true);
        m_WebView.getSettings().setUseWideViewPort(true);
        m_WebView.getSettings().setLoadWithOverviewMode(true);
        final Activity activity = this;
        m_WebView.setWebChromeClient(new WebChromeClient() {
          public void onProgressChanged(WebView view, int progress) {
            // The window progress bar runs from 0 to 10000 while WebView reports 0 to 100, so
            // progress 45 becomes 4500.
            activity.setProgress(progress * 100);
          }
        });
        // Append the config name and build to the user agent so the server can recognise the app.
        String oldUA = wsSettings.getUserAgentString().replaceAll("\n", "");
        // The result has the form "<old agent> <config name> Build <build>".
        String newUA = oldUA + " " + RogueActivity.m_sConfigName + " Build " + RogueActivity.m_sBuild;
        wsSettings.setUserAgentString(newUA);

        // From here on, every link the page follows goes through shouldOverrideUrlLoading.
        m_WebView.setWebViewClient(m_WebViewClient);
        m_WebView.getSettings().setPluginState(WebSettings.PluginState.ON);

        Intent i = getIntent();
        String url = i.getStringExtra( "url" );
        String sReturnToGameLabel = i.getStringExtra( "sReturnToGameLabel" );
        String sBackLabel = i.getStringExtra( "sBackLabel" );
        Button btnReturn = findViewById(R.id.ReturnToGameButton);
        btnReturn.setText(sReturnToGameLabel);
        Button btnBack = findViewById(R.id.BackButton);
        btnBack.setText(sBackLabel);

        // Loading comes last so the settings, user agent and client are already in place for the
        // first request.
        m_WebView.loadUrl( url );
    }

}
