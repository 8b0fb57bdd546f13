/*
 * Inflates a view binding, makes its root the content view and loads one fixed address from Consts
 * into its WebView. The base context is wrapped by ViewPump in attachBaseContext, before onCreate
 * inflates anything, so inflation goes through ViewPump's context.
 */
package xyz.zalvetro.animal.ui.activity

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.github.inflationx.viewpump.ViewPumpContextWrapper
import xyz.zalvetro.animal.databinding.ActivityWebBinding
import xyz.zalvetro.animal.util.Consts

/**
 * Shows the privacy policy page, which MainActivity opens from its link.
 */
class WebActivity : AppCompatActivity() {
    private lateinit var binding: ActivityWebBinding

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityWebBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.webView.loadUrl(Consts.URL_PRIVACY_POLICY)
    }
}
