/*
 * A plain holder whose only state is the public title passed to its constructor.
 */
package activity.sokuryouV2;

/*
 ********************************************************************************
 *　クラス名     ：Test2
 *　クラス説明   ：メニューリスト（CreateListActivity）の１行分のデータ
 *******************************************************************************
*/

public class Test2 {

	//　行に表示する文字
	public String title;

	public Test2(String title){
		this.title = title;
	}
}
