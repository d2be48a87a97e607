/*
 * Builds and shows AlertDialogs whose button captions come from clsConst. The overloads differ in
 * whether they fill {n} placeholders, take a click listener for OK, or add a Cancel button with a
 * second listener.
 */
package common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.regex.Matcher;

public class clsMessage {

    /**
     * With no listener, the OK button only dismisses the dialog.
     */
    public static void show(Context pContext, String pTitle, String pMessage) {

		new AlertDialog.Builder(pContext)
				.setTitle(pTitle)
				.setMessage(pMessage)
				.setPositiveButton(clsConst.MsgBtn_OK, null)
				.show();
    }

    /**
     * メッセージを表示します。
     * pMessage中の{0},{1}・・・の箇所をpArgsで指定した文字列に置換します
     */

    public static void show(Context pContext, String pTitle, String pMessage, String[] pArgs) {

        String wMessage = pMessage;

        for(int i = 0; i < pArgs.length; i++) {
            // The braces are part of each match, so {1} does not match inside {10};
            // quoteReplacement keeps any $ or backslash in an argument as literal text. A null
            // pArgs fails at pArgs.length.
            wMessage = wMessage.replaceAll("\\{"+String.valueOf(i)+"\\}", Matcher.quoteReplacement(pArgs[i]));
        }
        new AlertDialog.Builder(pContext)
                .setTitle(pTitle)
                .setMessage(wMessage)
                .setPositiveButton(clsConst.MsgBtn_OK, null)
                .show();
    }

    /**
     * OKボタンのみ表示する
     */
    public static void show(Context pContext, String pTitle, String pMessage, DialogInterface.OnClickListener pOnClickListener){
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pTitle);
        builder.setMessage(pMessage);
        builder.setPositiveButton(clsConst.MsgBtn_OK,pOnClickListener);
        builder.create();
        builder.show();
    }

    public static void show(Context pContext, String pTitle, String pMessage, DialogInterface.OnClickListener pOnClickListener_OK, DialogInterface.OnClickListener pOnClickListener_NG){
        AlertDialog.Builder builder = new AlertDialog.Builder(pContext);
        builder.setTitle(pTitle);
        builder.setMessage(pMessage);
        builder.setPositiveButton(clsConst.MsgBtn_OK,pOnClickListener_OK);
        builder.setNegativeButton(clsConst.MsgBtn_Cancel,pOnClickListener_NG);
        builder.create();
        builder.show();
    }
}
