package activity.sokuryouV2;

import android.app.Activity;
import android.os.Bundle;

import common.Zahyou_yobidasi;
import common.clsSQLite;

import java.text.DecimalFormat;

/* 作成中：HabaGyakuActivity の issue で書き上げる */
public class HabaGyakuActivity extends Zahyou_yobidasi {

	public static int writeHabagyaku(Activity activity, clsSQLite db, Integer genbaId, int programingMode,
			String kikaiX, String kikaiY, String koushiX, String koushiY, String kijunAX, String kijunAY,
			String kichiBX, String kichiBY, String kijunAKyori, String kichiBKyori, String kyoukaku,
			String bm, String keisokuYomi, String kukanStartId, String kukanEndId,
			String kyutenKyoukaku, String kyutenKyori, String kyutenSijundaka) throws Exception {
		throw new UnsupportedOperationException();
	}

	public static void writeHabagyakuResult(clsSQLite db, Integer genbaId, Integer habagyakuId, String x, String y,
			String sokuten, double tuikaKyori, String lr, String jissaiHaba, String keikakuHaba,
			String jissaiTakasa, String keikakuTakasa, int sort1, int sort2, int offsetFlg,
			double offsetWidth, double offsetHeight) throws Exception {
		throw new UnsupportedOperationException();
	}

	public static void showSelectChohariType(Activity activity, int genbaId, int habagyakuId, int resultId,
			String sokuten, String lr, Double difTA, Double difHA, Double tuikaKyori, Double keikakuTA,
			DecimalFormat df, Object unused, double kankaku) {
		throw new UnsupportedOperationException();
	}
}
