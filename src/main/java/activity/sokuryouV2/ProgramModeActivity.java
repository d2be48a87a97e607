/*
 * Lets the user switch the current site between program and non-program calculation mode. onCreate
 * reads the site id from the "pref" preferences, asks the inherited get_program_mode for the
 * stored value and checks the matching radio button. Every later change writes 0 or 1 to
 * m_genba.program_mode for that site, along with a fresh update time. The change listener is
 * attached only after the initial check, so loading the saved state does not trigger a write.
 */
package activity.sokuryouV2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import common.Common;
import common.Pref;
import common.Zahyou_yobidasi;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.util.ArrayList;

/*
 ********************************************************************************
 *　クラス名     ：ProgramModeActivity
 *　クラス説明   ：プログラムモードを設定するクラス
 *******************************************************************************
*/

public class ProgramModeActivity extends Zahyou_yobidasi {

    //　現場ID
    int genbaID = 0;

    //　プログラム算出モード　0:非プログラムモード　1:プログラムモード
    int program_mode = 0;

    Common cm = new Common();

    //　プリファレンスデータ
    Pref pf = new Pref();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_program_mode);

        // プリファレンスから値を取得
        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
        // お試しの場合はお試し版のタイトルとする
        if ((Integer) pref.getInt("TrialFLG", 0) == 0){
            this.setTitle(R.string.app_name_otamesi);
        }
        RadioGroup rg = (RadioGroup) findViewById(R.id.radioGroup);

        // Any exception here is swallowed; no button is checked by this code and program_mode
        // stays as it was.
        try {
            genbaID = Integer.valueOf(pref.getInt("GenbaID", 0));
            program_mode = get_program_mode(genbaID);

            // Only 0 selects non-program; any other stored value checks the program button.
            if (program_mode == 0){
                RadioButton nonProgram = (RadioButton) findViewById(R.id.nonProgram);
                nonProgram.setChecked(true);
            }else{
                RadioButton program = (RadioButton) findViewById(R.id.program);
                program.setChecked(true);
            }
        }catch (Exception ex){

        }

        // ラジオグループに変化があったら動く
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup rg, int id) {
                // 算出モード数値(0:非プログラムモード 1:プログラムモード)
                int program_mode_num = 0;

                // id:チェックされたラジオボタンのid
                if (id == R.id.nonProgram) {
                    program_mode_num = 0;
                } else if (id == R.id.program) {
                    program_mode_num = 1;
                }
                // Each change opens its own connection and closes it in finally.
                clsSQLite sdb = new clsSQLite(ProgramModeActivity.this, "SOKURYOU.db", 1);
                // プログラム算出モード取り込みSQL
                StringBuffer update_sql = new StringBuffer();
                // バインド変数
                ArrayList<String> bindArrayT = new ArrayList<String>();
                ArrayList<String> bindArrayD = new ArrayList<String>();

                try {
                    sdb.DBOpen();

                    update_sql.append("UPDATE");
                    update_sql.append(" m_genba");
                    update_sql.append(" SET");
                    update_sql.append(" program_mode");
                    update_sql.append(" = ?");
                    update_sql.append(" , update_datetime = datetime('now')");
                    update_sql.append(" WHERE id = ?");

                    // The type and value lists are parallel and follow placeholder order: the mode
                    // first, then the site id.
                    bindArrayT.add("INT");
                    bindArrayD.add(String.valueOf(program_mode_num));
                    bindArrayT.add("INT");
                    bindArrayD.add(String.valueOf(genbaID));
                    sdb.exeUpdate(update_sql.toString(), bindArrayT, bindArrayD);
                }catch (Exception e) {
                    // Logs at level 4 with class, method and line taken from a fresh stack trace,
                    // then shows a generic error.
                    clsLog.write(4, getClass().getSimpleName() + "/"
                            + new Throwable().getStackTrace()[0].getMethodName() + ":"
                            + new Throwable().getStackTrace()[0].getLineNumber(), e.toString());
                    clsMessage.show(ProgramModeActivity.this, "エラー", "エラーが発生しました");
                } finally {
                    if (sdb != null) {
                        sdb.DBclose();
                    }
                }
            }
        });

        // メニューに戻るボタン
        Button kirido_return_btn = (Button) findViewById(R.id.kirido_return);
        // The return button just closes the screen; mode changes have already been saved as they
        // happened.
        kirido_return_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 画面を閉じる
                finish();
            }
        });
    }

    /*
     * メニューボタンを表示しないようにする
     * */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without calling super, in line with the comment above about not showing the
        // menu button.
        return true;
    }

}
