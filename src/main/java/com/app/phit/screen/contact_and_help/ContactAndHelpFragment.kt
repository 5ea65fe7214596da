/*
 * Shows either a contact screen or a help screen, chosen by a "tag" string in the fragment
 * arguments, with a tappable support address. onCreateView inflates the layout and passes it to
 * initObj. initObj links the back row to the host activity's back handling, swallows background
 * taps and fills the header, message and address texts. Tapping the address builds a mailto intent
 * and starts it from the current context.
 */
package com.app.phit.screen.contact_and_help

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.app.phit.R
import com.app.phit.screen.container.ContainerActivity

class ContactAndHelpFragment : Fragment() {


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_contact_help, container , false)
        initObj(view)
        return view
    }

    private fun initObj(view: View) {
        val llBack = view.findViewById<LinearLayout>(R.id.llBack)
        val llContactBackGround = view.findViewById<LinearLayout>(R.id.llContactBackGround)
        val tvHeader = view.findViewById<TextView>(R.id.tvHeader)
        val tvValue = view.findViewById<TextView>(R.id.tvValue)
        val tvEmail = view.findViewById<TextView>(R.id.tvEmail)
        llBack.setOnClickListener {
            backButtonPress()
        }
        // The empty listener makes the background clickable, so taps stop here instead of reaching
        // views beneath this screen.
        llContactBackGround.setOnClickListener {
            // consume clicks on the background
        }
        val bundle = arguments
        var headerString = ""
        var tag = ""
        // With no arguments, both strings stay empty. The header is then blank, and the else
        // branch below shows the help message.
        if (bundle != null){
            tag = bundle.getString("tag")
            // Only the exact value "contact" gives the Contact header. Any other tag, including a
            // missing one, gives Help.
            headerString = if (tag.equals("contact")){
                "Contact"
            }else
                "Help"
        }
        tvHeader.text = headerString
        if (tag.equals("contact")){
            tvValue.text = "If for any reason you need to contact the PHIT APP Team or want to give us feedback, please do so by emailing us at"
        }else
            tvValue.text = "If for any reason you need help with the Phit app and it\u2019s services, please email us at"
        tvEmail.text = "support@mail.example"
        tvEmail.setOnClickListener {
            // action email direct
           openEmail()
        }

    }

    private fun openEmail(){
        try {
            val emailIntent = Intent(Intent.ACTION_SENDTO).apply {
                type = "plain/text"
                data = Uri.parse("mailto:support@mail.example")
            }
           // If the fragment has no context at that moment, the intent is not started and nothing
           // happens.
           context?.let {
               it.startActivity(emailIntent)
           }
        }catch (activityNot: ActivityNotFoundException){
           activityNot.printStackTrace()
        }

    }

    /**
     * The host activity must be a ContainerActivity for this cast to succeed.
     */
    private fun backButtonPress() {
        (activity as ContainerActivity).onDevBackPressed()
    }

    companion object{
        fun newInstance(): ContactAndHelpFragment {
           return ContactAndHelpFragment()
        }
    }

}
