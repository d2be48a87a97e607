/*
 * Lists the saved inverse-traverse records of the current site, and either opens one for
 * confirming or editing or lets the user check several and delete them. The Form_FLG extra picks
 * the mode (1 confirm, 2 edit, 3 delete). The TraFLG extra picks the record kind: 0 reads and
 * deletes through GyakuTraverseKichitenDao, 2 through GyakuTraverseKouhouDao, and 1 has empty
 * branches everywhere. GetTraverseList fills listItem with "siteId.recordId.saveName" strings, and
 * the click and delete handlers split those strings on dots to get the ids back, so that format
 * links the display to the database. Each database use opens its own clsSQLite and closes it in a
 * finally block.
 */
package activity.sokuryouV2;

import activity.android.dao.GyakuTraverseKichitenDao;
import activity.android.dao.GyakuTraverseKouhouDao;
import activity.android.data.GyakuTraverseKichitenData;
import activity.android.data.GyakuTraverseKouhouData;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsSQLite;

import java.util.ArrayList;

public class GyakuTraListActivity extends Pref implements
        AdapterView.OnItemClickListener {
    /**
     * Display strings built by GetTraverseList, in the same order as the adapter rows; the delete
     * handler indexes it by checked row position, so that order must be kept.
     */
    ArrayList<String> listItem;
    Common cm = new Common();

    /**
     * Screen mode from the caller: 1 confirm, 2 edit, 3 delete. Any other value keeps the bare
     * title, hides the delete and select-all buttons and opens records on click, as 1 and 2 do.
     */
    Integer Form_FLG;
    /**
     * Record kind: 0 for 既知点及び任意点選択, 2 for 後方交会法. For 1 every branch is empty, so the list stays
     * empty and the screen closes through the no-records dialog.
     */
    Integer Tra_FLG;

    /**
     * Prefix put before the header and every message; it stays empty when Tra_FLG is neither 0 nor
     * 2.
     */
    String title_head = "";

    /**
     * Site id from preferences, used only to load the list; the click and delete handlers use the
     * site id parsed from each row instead.
     */
    private int genbaId;

    int menuFLG = 0;


    // 登録画面を呼び出し元が違っても使い回すため登録(0)と確認(1)と編集(2)と削除(3)
    @Override
    public void onCreate(Bundle savedInstanceState) {

        //トライアル版判断
        Integer TrialFLG = (Integer) get_pref("TrialFLG", 0);
        // The title is chosen from the stored trial flag before super.onCreate runs; a value of 0
        // switches it to the trial app name.
        if (TrialFLG == 0) {
            setTitle(R.string.app_name_otamesi);
        }

        super.onCreate(savedInstanceState);

        // ソフトウェアキーボードを非表示にする指定
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        this.setContentView(R.layout.genba_delete);

        // Must be read before GetTraverseList runs, since that loads the records of this site.
        genbaId = (Integer) get_pref("GenbaID", 0);

        // 呼び出し元の値受け取り
        Intent intent = getIntent();
        Form_FLG = intent.getIntExtra("Form_FLG", 0);
        Tra_FLG = intent.getIntExtra("TraFLG", 0);

        Button deleteBtn = (Button) this.findViewById(R.id.delete_btn);
        Button deleteCBBtn = (Button) this.findViewById(R.id.delete_select);
        Button deleteAllCB = (Button) this.findViewById(R.id.delete_clear);
        TextView txtView = (TextView) this.findViewById(R.id.text2);
        deleteCBBtn.setVisibility(View.INVISIBLE);

        deleteCBBtn.setVisibility(View.VISIBLE);

        String strTitle = "トラバース逆計算";
        // Example: Tra_FLG 2 with Form_FLG 3 gives the header 後方交会法トラバース逆計算削除, while Form_FLG 0
        // keeps the bare トラバース逆計算.
        if (Tra_FLG == 0) {
            title_head = "既知点及び任意点選択";
        } else if (Tra_FLG == 2) {
            title_head = "後方交会法";
        }
        // Form_FLG 0,1,2,3
        if (Form_FLG == 1) {
            strTitle = title_head + "トラバース逆計算確認";
            // Confirm and edit modes hide the clear-all button, which only unchecks rows.
            deleteAllCB.setVisibility(View.INVISIBLE);
        } else if (Form_FLG == 2) {
            strTitle = title_head + "トラバース逆計算編集";
            deleteAllCB.setVisibility(View.INVISIBLE);
        } else if (Form_FLG == 3) {
            strTitle = title_head + "トラバース逆計算削除";
        }
        txtView.setText(strTitle);

        //削除、選択ボタンの表示
        if (Form_FLG != 3) {
            deleteBtn.setVisibility(View.INVISIBLE);
            deleteCBBtn.setVisibility(View.INVISIBLE);
        } else {
            deleteCBBtn.setText("すべて選択");
        }

        ListView listView = (ListView) this.findViewById(R.id.delete_list);

        // chekcBoxにフォーカスを合わせない＋クリックを許可
        if (Form_FLG == 3) {
            listView.setItemsCanFocus(false);
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        }

        // Builds listItem and sets a first adapter. listItem is never null afterwards, even when
        // loading fails, because it is created before the database is opened.
        GetTraverseList(listView);

        // AdapterをViewSetに設定して表示する。
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_list_item_1, listItem);

        // The adapter set below replaces the one from GetTraverseList with the same layout choice:
        // multiple-choice rows in delete mode, plain rows otherwise; the delete listener is
        // attached only in delete mode.
        if (Form_FLG == 3) {
            adapter = new ArrayAdapter<String>(this,
                    android.R.layout.simple_list_item_multiple_choice, listItem);
            setDeleteBtn();
        } else {
            deleteBtn.setVisibility(View.INVISIBLE);
        }
        listView.setAdapter(adapter);

        //listviewが0件の場合のエラーメッセージ
        if (listItem.isEmpty()) {
            deleteBtn.setVisibility(View.INVISIBLE);
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setCancelable(false);
            alert.setTitle("エラー");
            alert.setMessage(title_head + "トラバース逆計算が登録されていません");
            alert.setPositiveButton("OK", new AlertDialog.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            alert.create();
            alert.show();
            return;
        }

        // These listeners are attached in every mode, but select-all and clear change nothing
        // unless the list is in a choice mode, which only delete mode sets.
        listView.setOnItemClickListener(this);

        // 全選択、全解除
        setDeleteClear();
        setDeleteSelect();

        SetButtonReturn();
    }

    /**
     * Opens the tapped record in confirm or edit mode after checking that it still exists; in
     * delete mode a tap only toggles the row's check and this does nothing.
     */
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

        // クリックイベント
        if (Form_FLG != 3) {
            AlertDialog.Builder ad = new AlertDialog.Builder(this);
            clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);

            int reccnt = 0;
            try {
                String val = (String) parent.getItemAtPosition(position);
                // Example: the row "7.15.north" gives site 7 and record 15. Only the first two
                // parts are read, so dots inside the save name do not matter, and a non-number
                // there throws into the outer catch.
                String[] sval = val.split("\\.");
                // This local hides the field, so the site id passed on comes from the row text.
                int genbaId = Integer.valueOf(sval[0]);// GenbaIDを取得

                // 設定
                int gyakutododepId = Integer.valueOf(sval[1]);

                // 再取得
                try {
                    db.DBOpen();

                    if (Tra_FLG == 0) {
                        ArrayList<GyakuTraverseKichitenData> list = new ArrayList<GyakuTraverseKichitenData>();
                        GyakuTraverseKichitenDao.read(db, list, genbaId);

                        for (GyakuTraverseKichitenData gyakutraverse : list) {
                            if (gyakutraverse.getGyakutraKichitenId() == gyakutododepId) {
                                reccnt++;
                            }
                        }
                    } else if (Tra_FLG == 1) {

                    } else if (Tra_FLG == 2) {
                        ArrayList<GyakuTraverseKouhouData> list = new ArrayList<GyakuTraverseKouhouData>();
                        GyakuTraverseKouhouDao.read(db, list, genbaId);

                        for (GyakuTraverseKouhouData gyakutraverse : list) {
                            if (gyakutraverse.getGyakutraKouhouId() == gyakutododepId) {
                                reccnt++;
                            }
                        }
                    }

                } catch (Exception e) {
                    // Database errors show the exception message and stop, and the finally block
                    // still closes the database.
                    e.printStackTrace();

                    AlertDialog.Builder alert = new AlertDialog.Builder(this);
                    alert.setTitle("エラー");
                    alert.setMessage(e.getMessage());
                    alert.setPositiveButton("OK", null);
                    alert.create();
                    alert.show();

                    return;
                } finally {
                    if (db != null) {
                        db.DBclose();
                    }
                }

                // Tra_FLG 1 always reaches this error, because its branch counts nothing.
                if (reccnt < 1) {
                    ad.setTitle("エラー");
                    ad.setMessage(title_head + "トラバース逆計算が登録されていません");
                    ad.setPositiveButton("OK", null);
                    ad.create();
                    ad.show();

                    return;
                }

                Intent Next_intent = null;

                // Form_FLG is passed on unchanged together with the site and record id; the extra
                // key for the record id differs per kind.
                if (Tra_FLG == 0) {
                    Next_intent = new Intent(this, GyakuTra1Activity.class);
                    Next_intent.putExtra("Form_FLG", Form_FLG);
                    Next_intent.putExtra("genba_id", genbaId);
                    Next_intent.putExtra("gyakutra_kichiten_id",
                            gyakutododepId);
                } else if (Tra_FLG == 1) {

                } else if (Tra_FLG == 2) {
                    Next_intent = new Intent(this, GyakuTra2Activity.class);
                    Next_intent.putExtra("Form_FLG", Form_FLG);
                    Next_intent.putExtra("genba_id", genbaId);
                    Next_intent.putExtra("gyakutra_kouhou_id",
                            gyakutododepId);
                }

                // Only Tra_FLG 0 and 2 can pass the count check, so Next_intent has been set by
                // the time it is used here.
                Next_intent.putExtra("TraFLG", Tra_FLG);

                startActivity(Next_intent);
            } catch (Exception e) {
                e.printStackTrace();

                ad.setTitle("エラー");
                ad.setMessage(e.toString());
                ad.setPositiveButton("OK", null);
                ad.create();
                ad.show();

                return;
            }
        }
    }

    // メニューボタンのイベント
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // Returning true lets the menu be displayed.
        super.onCreateOptionsMenu(menu);

        return true;
    }

    /**
     * Every menu item, whatever its id, opens HelpActivity.
     */
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        Intent newAct = new Intent(this, HelpActivity.class);
        startActivity(newAct);

        return true;
    }

    // ★削除ボタンに対する動作
    private void setDeleteBtn() {
        // Attached only in delete mode; after a yes/no confirmation it removes every checked row
        // in one transaction.
        Button selectBtn = (Button) this.findViewById(R.id.delete_btn);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                ListView listView = (ListView) findViewById(R.id.delete_list);

                // ArrayAdapter reports each row's position as its id, so these ids are positions
                // that can index listItem below.
                final long ids[] = listView.getCheckItemIds(); // 取得

                if (ids.length > 0) {
                    AlertDialog.Builder alert = new AlertDialog.Builder(
                            GyakuTraListActivity.this); // 押下時ダイアログ表示
                    alert.setTitle("確認");
                    alert.setMessage("削除しますか？");
                    alert.setPositiveButton("はい", new AlertDialog.OnClickListener() {
                        public void onClick(DialogInterface dialog,
                                            int whichButton) {

                            // 選択された逆計算を削除
                            clsSQLite db = new clsSQLite(
                                    GyakuTraListActivity.this, "SOKURYOU.db", 1);

                            try {
                                db.DBOpen();
                                // All deletes share one transaction: if any row fails, the earlier
                                // deletes are rolled back, so either all checked rows go or none
                                // do.
                                db.beginTransaction();

                                for (final long id : ids) {
                                    // 逆計算でループ
                                    final int index = (int) id;
                                    // Example: checked position 2 reads listItem.get(2); a value
                                    // such as "7.15.north" deletes record 15 of site 7.
                                    String val = listItem.get(index);

                                    String[] sval = val.split("\\.");
                                    int genbaId = Integer.valueOf(sval[0]); // GenbaIDを取得
                                    final int gyakutododep_id = Integer
                                            .valueOf(sval[1]);

                                    if (Tra_FLG == 0) {
                                        GyakuTraverseKichitenDao.delete(db, genbaId, gyakutododep_id);
                                    } else if (Tra_FLG == 1) {

                                    } else if (Tra_FLG == 2) {
                                        GyakuTraverseKouhouDao.delete(db, genbaId, gyakutododep_id);
                                    }
                                }

                                db.Commit();

                            } catch (Exception e) {
                                e.printStackTrace();
                                // Rollback runs before the finally block closes the database, and
                                // the return skips the success dialog.
                                db.Rollback();

                                // エラー時もダイアログ表示
                                new AlertDialog.Builder(GyakuTraListActivity.this)
                                        .setTitle("エラー")
                                        .setMessage(e.toString())
                                        .setPositiveButton("OK", null)
                                        .create().show();

                                return;
                            } finally {
                                if (db != null) {
                                    db.DBclose();
                                }
                            }

                            // OK on this dialog closes the screen rather than reloading the list.
                            new AlertDialog.Builder(GyakuTraListActivity.this)
                                    .setTitle("確認")
                                    .setMessage("削除しました")
                                    .setPositiveButton("OK",
                                            new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    finish();
                                                }
                                            }).create().show();
                        }
                    });
                    alert.setNegativeButton("いいえ", null);
                    alert.create().show();

                } else {
                    // エラーメッセージ
                    new AlertDialog.Builder(GyakuTraListActivity.this)
                            .setTitle("エラー")
                            .setMessage("削除する" + title_head + "トラバース逆計算を選んでください")
                            .setPositiveButton("OK", null).create().show();
                    return;
                }
            }
        });
    }

    // 登録済みトラバース逆計算のlistの表示
    private void GetTraverseList(ListView listView) {
        // Created before the database is opened, so callers always find a list, left empty or
        // partly filled if loading fails.
        listItem = new ArrayList<String>();

        clsSQLite db = new clsSQLite(this, "SOKURYOU.db", 1);

        try {
            db.DBOpen();

            if (Tra_FLG == 0) {
                ArrayList<GyakuTraverseKichitenData> list = new ArrayList<GyakuTraverseKichitenData>();
                GyakuTraverseKichitenDao.read(db, list, genbaId);

                for (GyakuTraverseKichitenData gyakutraverse : list) {
                    // Example output: "7.15.north". The click and delete handlers depend on the
                    // site id and record id coming first, in that order.
                    listItem.add(String.format("%d.%d.%s", genbaId,
                            gyakutraverse.getGyakutraKichitenId(), gyakutraverse.getSaveName()));
                }
            } else if (Tra_FLG == 1) {

            } else if (Tra_FLG == 2) {
                ArrayList<GyakuTraverseKouhouData> list = new ArrayList<GyakuTraverseKouhouData>();
                GyakuTraverseKouhouDao.read(db, list, genbaId);

                for (GyakuTraverseKouhouData gyakutraverse : list) {
                    listItem.add(String.format("%d.%d.%s", genbaId,
                            gyakutraverse.getGyakutraKouhouId(), gyakutraverse.getSaveName()));
                }
            }

            ArrayAdapter<String> adapter;
            // Same row layout choice as onCreate: checkable rows only in delete mode.
            if (Form_FLG == 3) {
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_multiple_choice,
                        listItem);
            } else {
                adapter = new ArrayAdapter<String>(this,
                        android.R.layout.simple_list_item_1, listItem);
            }

            // アダプターを設定
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // After this error dialog, onCreate still checks listItem and shows the no-records
            // dialog if nothing was added.
            e.printStackTrace();

            new AlertDialog.Builder(this)
                    .setTitle("エラー")
                    .setMessage(e.toString())
                    .setPositiveButton("OK", null)
                    .create().show();
            return;
        } finally {

            if (db != null) {
                db.DBclose();
            }
        }
    }

    // ★全選択ボタンに対する動作
    private void setDeleteSelect() {
        Button selectBtn = (Button) this.findViewById(R.id.delete_select);
        selectBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCheckBoxValue(true);
            }
        });
    }

    // ★全解除ボタンに対する動作
    private void setDeleteClear() {
        Button clearBtn = (Button) this.findViewById(R.id.delete_clear);
        clearBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                setCheckBoxValue(false);
            }
        });
    }

    // 全選択全解除
    private void setCheckBoxValue(boolean checkValue) {
        // Sets every row from 0 to getCount()-1 to the given value; setItemChecked has no effect
        // while the list has no choice mode.
        ListView listView = (ListView) this.findViewById(R.id.delete_list);

        for (int i = 0; i < listView.getCount(); i++) {
            listView.setItemChecked(i, checkValue);
        }
    }

    // ★戻るボタン(onCreate)
    private void SetButtonReturn() {
        // finish runs before startActivity, so this screen is removed and the selection menu opens
        // in its place, receiving the same Form_FLG.
        Button k_close_btn = (Button) this.findViewById(R.id.kirido_return);
        k_close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent newAct = new Intent(GyakuTraListActivity.this,
                        GyakuTraSelectActivity.class);
                newAct.putExtra("Form_FLG", Form_FLG);
                finish();
                startActivity(newAct);
            }
        });
    }
}
