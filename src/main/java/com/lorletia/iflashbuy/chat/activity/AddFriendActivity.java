/*
 * Sends an XMPP subscribe presence to the user whose jid arrives in the launching intent, with the
 * typed text as the request's status. handlerCreate reads the jid and turns the title bar's right
 * button into the send button. A click first checks the roster through JidUtils.isFriend and sends
 * only when the contact is not already a friend.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import com.lorletia.iflashbuy.chat.util.JidUtils;
import com.lorletia.iflashbuy.chat.util.XmppConnectionHolder;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.module.flashbuy.R;

import org.jivesoftware.smack.packet.Presence;

/**
 * 申请加为好友
 */
public class AddFriendActivity  extends ChatBaseActivity {
    private EditText messageEdit;
    private String jid = "";

    @Override
    public View initContentView() {
        return LayoutInflater.from(this).inflate(R.layout.chat_activity_addfriend, null, false);
    }

    @Override
    public void handlerCreate() {
        setTitle(R.string.chat_add_friend_title);
        // The launching intent must carry extras; without them getExtras() returns null and this
        // line throws, outside any catch.
        jid = this.getIntent().getExtras().getString("jid");
        messageEdit = (EditText) findViewById(R.id.ext_message);
        setButtonRightVisibility(View.VISIBLE);
        setButtonRightText(R.string.button_send);
    }

    @Override
    protected void customOnClick(View view) {

    }

    @Override
    protected void onClickTitleRightButton(View button) {
        try {
            boolean exist = JidUtils.isFriend(JidUtils.toFullJid(jid));
            // Only a non-friend gets a request. Otherwise the screen stays open with a repeat
            // notice.
            if(!exist){
                Presence subscription = new Presence(Presence.Type.subscribe);
                subscription.setTo(JidUtils.toFullJid(jid));
                subscription.setStatus(messageEdit.getText().toString());
                XmppConnectionHolder.getConnection().sendPacket(
                        subscription);

                ToastUtils.show(this,R.string.chat_add_friend_success);

                // RESULT_OK tells the caller the request went out before this screen closes.
                this.setResult(RESULT_OK);
                this.finish();
            }else{
                ToastUtils.show(this,R.string.chat_add_friend_repeat);
            }

        } catch (Exception e) {
            // A failed roster lookup, JID conversion or send all land here and leave the screen
            // open for a retry.
            ToastUtils.show(this,R.string.chat_add_friend_failed);
            e.printStackTrace();
        }
    }
}
