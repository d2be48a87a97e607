/*
 * Holds a key and a display value for one spinner entry; AppDriver.rosenDanmen selects entries by
 * value.
 */
package mySpinner;

/*
 ********************************************************************************
 *　クラス名     ：MyObject
 *　クラス説明   ：スピナーに表示するキーと値の組
 *******************************************************************************
*/

public class MyObject {

	//　キー（冠名IDなど）
	public String key;

	//　表示する値（冠名など）
	public String value;

	public MyObject(String key, String value){
		this.key = key;
		this.value = value;
	}
}
