/*
 * Shows the stored details of one survey point and flags its height when it differs from a
 * recalculated one. The RCL value and an optional kanmuri id come from the intent, and the site
 * id, saved kanmuri id and point name come from preferences. These drive a joined query on
 * d_zahyou and m_kanmuri that fills the edit boxes. If m_rosen_info has rows for the point's
 * coordinate id, Common.fncCalcHeight recomputes the height and the H label turns red on a
 * mismatch. Otherwise the distance fields are cleared. Any menu item opens the help screen.
 */
package ixtevex;

import activity.android.dao.RosenDao;
import activity.android.data.RosenData;
import activity.sokuryouV2.HelpActivity;
import activity.sokuryouV2.R;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import common.Common;
import common.Pref;
import common.clsLog;
import common.clsMessage;
import common.clsSQLite;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Hashtable;

public class ZahyouShousaiActivity extends Pref {

  /**
   * Kanmuri id passed by the calling screen; 0 means none was passed.
   */
  int     DispkanmuriID              =  0 ;
  /**
   * Kanmuri id actually used for the query, the coordinate-id lookup and the recalculation.
   */
  int     SELECT_kanmuriID           =  0 ;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.zahyou_shousai);

    Intent  intent = getIntent();
    // 画面間で引き渡されたIDの取得
    String   SELECTRCL               = intent.getStringExtra("RCL").toString();
    // The default of 0 makes the branch below fall back to the saved kanmuri id.
    DispkanmuriID                    = intent.getIntExtra("DispkanmuriID", 0);
    // タイトルの変更（トライアル時）
    if((Integer)get_pref( "TrialFLG", 0)==0){
      // The title is replaced only when the TrialFLG preference equals 0.
      setTitle(R.string.app_name_otamesi);
  }
    // Preferenceより、IDのセット
    int     SELECTgenbaID              = (Integer) get_pref( "GenbaID", 0);

    // Although its key says "Name", this preference is read as an int id.
    int     SELECT_saveKanmuriID       = (Integer) get_pref( "SaveKanmuriName", 0);
    String  SELECT_savePointName       = (String) get_pref( "SavePointName", "");

    EditText  EDITkanmuriName          = (EditText)findViewById(R.id.hyouji_kanmuri);
    EditText  EDITpointName            = (EditText)findViewById(R.id.hyouji_point_name);
    EditText  EDITtuikaKyori           = (EditText)findViewById(R.id.hyouji_tuika_kyori);
    EditText  EDITxZahyou              = (EditText)findViewById(R.id.hyouji_x_zahyou);
    EditText  EDITyZahyou              = (EditText)findViewById(R.id.hyouji_y_zahyou);
    EditText  EDITrcl                  = (EditText)findViewById(R.id.hyouji_RCL);
    EditText  EDITkyori                = (EditText)findViewById(R.id.hyouji_kyori);
    EditText  EDITtakasa               = (EditText)findViewById(R.id.hyouji_takasa);
    EditText  EDITmemo                 = (EditText)findViewById(R.id.hyouji_memo);
    EditText  EDITpointmemo            = (EditText)findViewById(R.id.hyouji_pointmemo);



    // DB検索
    clsSQLite      db                  = new clsSQLite(ZahyouShousaiActivity.this, "SOKURYOU.db", 1);
    // where holds a type tag for each bind value in args, in the same order; both lists are
    // cleared and reused for the later count query.
    ArrayList      where               = new ArrayList();
    ArrayList      args                = new ArrayList();


    // 引数が設定されている場合
    if (DispkanmuriID != 0){
      // A passed id overrides the saved one.
      SELECT_kanmuriID                 = DispkanmuriID;
    } else {
      SELECT_kanmuriID                 = SELECT_saveKanmuriID;
    }

    // SQL実行
    Cursor         c                   = null;
    try {
      // The database must be open before any query; the finally block closes it on every path.
      db.DBOpen();

      // SQL文設定
      String       sql                 = "SELECT "
          + "b.kanmuri_name, "
          + "a.point_name, "
          + "a.tuika_kyori, "
          + "a.x_zahyou, "
          + "a.y_zahyou, "
          + "a.rcl, "
          + "a.kyori, "
          + "a.takasa, "
          + "a.memo,"
          + "a.point_memo "
          + "FROM d_zahyou a "
          + " LEFT JOIN "
          + "m_kanmuri b "
          + "ON a.genba_id = b.genba_id AND a.kanmuri_id = b.kanmuri_id "
          + "WHERE a.genba_id = ? AND a.kanmuri_id = ? AND a.point_name = ? AND a.rcl = ?";


      // 該当する計測結果一覧のValue値を全取得
      args.add(String.valueOf(SELECTgenbaID));
      // Values are added in placeholder order: genba_id, kanmuri_id, point_name, rcl.
      args.add(String.valueOf(SELECT_kanmuriID));
      args.add(String.valueOf(SELECT_savePointName));
      args.add(String.valueOf(SELECTRCL));

      c       = db.exeSelect( sql , (String[])args.toArray(new String[args.size()]) );

      // SELECT実行
      while(c.moveToNext()){

        // 距離(小数点以下3桁に四捨五入)
        try {
          // A missing or non-numeric distance throws here and blanks the box. For example, 12.3456
          // is shown as "12.346" after HALF_UP rounding to three decimals.
          double tuiKyori            = Double.valueOf(db.getString("tuika_kyori", c));
          EDITtuikaKyori.setText(new BigDecimal(tuiKyori).setScale(3, RoundingMode.HALF_UP).toString());
        } catch (Exception e) {
          EDITtuikaKyori.setText("");
        }


        // テキストボックスに初期値設定
        EDITkanmuriName.setText(    db.getString("kanmuri_name", c));
        // When several rows match, the last row's values are the ones left on screen. With no
        // match, the boxes keep their layout contents.
        EDITpointName.setText(      db.getString("point_name", c));
        EDITxZahyou.setText(        db.getString("x_zahyou", c));
        EDITyZahyou.setText(        db.getString("y_zahyou", c));
        EDITrcl.setText(            db.getString("rcl", c));
        EDITkyori.setText(          db.getString("kyori", c));
        EDITtakasa.setText(         db.getString("takasa", c));
        EDITmemo.setText(           db.getString("memo", c));

        // A point memo whose text is "null" is shown as an empty box.
        if( db.getString("point_memo", c).equals("null")){
          EDITpointmemo.setText(                      "");
        } else {
          EDITpointmemo.setText(  db.getString("point_memo", c));
        }

      }
      c.close();

      // 再利用のためリストの初期化
      where.clear();
      args.clear();

      int     SELECTzahyouID         = 0;
      boolean doCalcFLG              = false; // 再計算実施フラグ

      // 座標IDの取得
      SELECTzahyouID = db.get_zahyou_id(
          SELECTgenbaID, SELECT_kanmuriID, SELECT_savePointName, SELECTRCL);
      // null時(初回登録時）、代入
      if(SELECTzahyouID <= 0) {
        // When the lookup returns 0 or less, the site's highest coordinate id plus one is used for
        // the route-info check.
        SELECTzahyouID = db.get_zahyou_maxid(SELECTgenbaID) + 1;
      }

      // 路線情報の有無を確認
      where.add(  "INT" );
      // Each bind value is tagged "INT", matching the two placeholders of the count query in
      // order.
      args.add(   String.valueOf(SELECTgenbaID) );
      where.add(  "INT" );
      args.add(   String.valueOf(SELECTzahyouID) );

      if(db.getColumnNum("SELECT COUNT(*) FROM m_rosen_info WHERE genba_id = ? AND zahyou_id = ?"
          , where
          , args
      ) > 0){
        // Recalculation is enabled only when at least one route-info row exists for this site and
        // coordinate id.
        doCalcFLG        = true;
      }
      where.clear();
      args.clear();


      // 再計算の要否確認
      if (doCalcFLG == true) {
        // 管理番号が"IP."、またはテキストボックス内の値が数値以外の場合処理しない
        if ( (!EDITkanmuriName.getText().toString().equals("IP.")) && (Common.check_double(EDITtuikaKyori.getText().toString()))){

          // 左右横罫線からの距離取得
          Hashtable tHead                                  = new Hashtable();
          // 路線データ読込
          ArrayList<RosenData>    rosenArray               = new ArrayList<>();
          // rosenArray is filled from the site's route data. An empty list makes get(0) below
          // throw, and the outer catch then logs the exception and shows the error dialog.
          RosenDao.read(db, rosenArray, SELECTgenbaID );
          tHead.put("center_H"                   , 0.0);
          tHead.put("left_H"                     , 0.0);
          tHead.put("right_H"                    , 0.0);
          tHead.put("left_haba"                  , rosenArray.get(0).getLeftHaba());
          tHead.put("right_haba"                 , rosenArray.get(0).getRightHaba());


          // 画面の表示用高さ計算
          Common                  ct             = new Common();
          Hashtable<String, Double> result       = new Hashtable<>();

          // The result is keyed center_H, left_H and right_H. An empty table means no height was
          // computed, so nothing is coloured.
          result                                 = ct.fncCalcHeight(
              db,
              SELECTgenbaID,
              Double.valueOf(EDITtuikaKyori.getText().toString())
          );

          // 計算結果が取れなかった場合、色付けなし
          if(!result.isEmpty()){

            // 計算済みのH値取得
            BigDecimal calcHeight              = null;

            // The RCL text 中, 左 or 右 selects the centre, left or right height. Any other text
            // leaves calcHeight null and skips the comparison.
            if(EDITrcl.getText().toString().equals("中")){
              // 中心(center)
              calcHeight = BigDecimal.valueOf(result.get("center_H")
              ).setScale(3, BigDecimal.ROUND_HALF_UP);
            } else if(EDITrcl.getText().toString().equals("左")) {
              // 左(left)
              calcHeight = BigDecimal.valueOf(result.get("left_H")
              ).setScale(3, BigDecimal.ROUND_HALF_UP);
            } else if(EDITrcl.getText().toString().equals("右")) {
              // 右(right)
              calcHeight = BigDecimal.valueOf(result.get("right_H")
              ).setScale(3, BigDecimal.ROUND_HALF_UP);
            }

            // 存在チェック
            if(calcHeight != null) {
              //変更前の画面上のH値取得
              double inputH                      = 0;

              // A blank or non-numeric height on screen is compared as 0.
              if (Common.check_double(EDITtakasa.getText().toString())) {
                inputH                           = Double.valueOf(EDITtakasa.getText().toString()).doubleValue();
              }

              // H値比較
              if (!Double.valueOf(inputH).equals(calcHeight.setScale(3, BigDecimal.ROUND_HALF_UP).doubleValue())) {
                // 一致しない場合、tv_Hを色付け
                TextView tView                     = (TextView) findViewById(R.id.TV_H);
                // Only the label is recoloured; the height box itself keeps its value.
                tView.setBackgroundColor(Color.RED);
                tView.setTextColor(Color.BLACK);
              }

            }
          }
        }
      } else {
        // Without route info, the distance is blanked only when RCL is empty, while the added
        // distance is always blanked.
        if(EDITrcl.getText().toString().equals("")){
          EDITkyori.setText("");
        }
        EDITtuikaKyori.setText("");
      }


    }catch(Exception e){
      // The log entry carries this method's class, name and line, and the user sees a generic
      // error. Boxes filled before the failure keep their values.
      clsLog.write(4,new Throwable().getStackTrace()[0].getClassName()+ "/" +new Throwable().getStackTrace()[0].getMethodName()+ ":"+ new Throwable().getStackTrace()[0].getLineNumber(),e.toString());
      clsMessage.show(this, "エラー", "エラーが発生しました");
    } finally {
      // The cursor may already be closed by the normal path; this close covers the case where an
      // exception skipped it.
      if (c != null) {
        c.close();
      }
      if (db != null) {
        db.DBclose();
      }
    }


  }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
      // Returning true lets the menu be shown.
      super.onCreateOptionsMenu(menu);
      return true;
    }
    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item){
      // Every menu item, whatever its id, opens HelpActivity.
      startActivity(new Intent(this, HelpActivity.class));
      return true;
    }
}
