/*
 * Static text helpers: convert maps full-width ASCII-range characters and the ideographic space to
 * half-width forms, and sanitize doubles single quotes for SQL string literals.
 */
package common;

import android.app.Activity;

/*
 ********************************************************************************
 *　クラス名     ：TwoByteToOneByte
 *　クラス説明   ：全角文字を半角文字に変換する共通クラス（Commonの基底クラス）
 *******************************************************************************
*/

public class TwoByteToOneByte extends Activity {

	//　全角の英数字・記号・スペース・ピリオドを半角に変換する
	public static String convert(String str){
		if(str == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(str.length());
		for(char c : str.toCharArray()){
			// U+FF01..U+FF5E moves by 0xFEE0 onto U+0021..U+007E, so full-width A (U+FF21) becomes
			// 'A' (U+0041).
			if(c >= '\uFF01' && c <= '\uFF5E'){
				//　全角の英数字・記号（！～～）は半角の同じ文字へずらす
				sb.append((char)(c - 0xFEE0));
			}else if(c == '\u3000'){
				//　全角スペース
				sb.append(' ');
			}else{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	//　SQLの文字列リテラル用に、シングルクォートを重ねてエスケープする
	public static String sanitize(String str){
		if(str == null){
			return null;
		}
		// Each quote is doubled, so it's becomes it''s.
		return str.replace("'", "''");
	}
}
