/*
 * Starts SMS payments through the SDK and applies their results to game state. Callers post a
 * message with a what code to mHandler, which marks the telecom interface as entered and, for the
 * listed publish channels, starts a star, level or prop payment. Success grants happy points or
 * unlocks items. Level outcomes also set three flags that saveSerial writes to the private file
 * "serialShop" and loadSerial reads back in the same order. Every callback clears selectPayment.
 */
package com.hg.cloudsandsheep;

import android.os.Handler;
import android.os.Message;

import com.hg.android.cocos2d.CCDirector;
import com.hg.cloudsandsheep.menu.MainMenuScene;
import com.hg.cloudsandsheep.shop.ItemContainer;
import com.hg.cloudsandsheep.sound.Sounds;
import com.yodo1.sdk.game.Yodo14GameBasic;
import com.yodo1.sdk.game.Yodo14GameSmsPay;
import com.yodo1.sdk.game.Yodo14GameSmsPayListener;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class paymentInform
{
  private MainGroup maingroup;
  private int[] productCount_cmcc = { 300, 1000 };
  private int[] productCount_unicom = { 300, 1000 };
  private int[] productCount_telecom = { 200, 1000 };
  /**
   * Chosen once in the constructor: the telecom channel gets {200, 1000}, every other channel gets
   * {300, 1000}. For example, paymentId 1 grants productCount[1] = 1000 points.
   */
  public int[] productCount;
  public static final int Message_PaymentStar = 4;
  public static final int Message_PaymentLevel = 3;
  public static final int Message_PaymentProp = 6;
  /**
   * Points added on a successful level payment, unless menuFinishLevel is set.
   */
  public int levelStar = 300;
  public boolean unlockLevel = false;
  public boolean finishFirstLevel = false;
  public boolean menuFinishLevel = false;
  public boolean checkUpdateFinish = false;
  /**
   * Static index into productCount and the star product ids. A star payment's success needs it to
   * be 0 or 1 for the array lookup.
   */
  public static int paymentId = 0;
  private boolean selectPayment = false;
  public Handler mHandler = new Handler(){
	  public void handleMessage(Message msg)
	  {
		  switch(msg.what){
		  case Message_PaymentStar:
			  MainGroup.getInstance().enterTeleInterface = true;
			  String productId = "";
			  // Outside these channels, or for another paymentId, productId keeps its initial
			  // value and is still passed to PaymentStar.
			  if(is360Group()){
				  switch(paymentId){
				  case 0: productId = "product_star_300"; break;
				  case 1: productId = "product_star_1000"; break;
				  }
			  }
			  PaymentStar(productId);
			  break;
		  case Message_PaymentLevel:
			  MainGroup.getInstance().enterTeleInterface = true;
			  if(is360Group()){
				  PaymentLevel_cmcc();
			  }
			  break;
		  case Message_PaymentProp:
			  MainGroup.getInstance().enterTeleInterface = true;
			  if(is360Group()){
				  PaymentProp_cmcc();
			  }
			  break;
		  }
	  }
  };
  public paymentInform(MainGroup main)
  {
	maingroup = main;
    if (isTelecomGroup()) {
      productCount = productCount_telecom;
    }
    else {
      productCount = productCount_cmcc;
    }
  }

  public void setSelectPayment(boolean b)
  {
	selectPayment = b;
  }

  public boolean getSelectPayment() {
	return selectPayment;
  }

  /**
   * Matches the publish channel name against a fixed list. isTelecomGroup reads a different SDK
   * value, getChannelName.
   */
  public static boolean is360Group()
  {
		String publishName = Yodo14GameBasic.getInstance().getPublishChannelName(MainGroup.getInstance());
		if(	"360".equals(publishName) || 
			"wdj".equals(publishName) || 
			"wdjgoogle".equals(publishName) || 
			"kupai".equals(publishName) || 
			"huawei".equals(publishName) 
			|| "fenghuangwang".equals(publishName) 
			|| "zhongxing".equals(publishName) 
			|| "weiyun".equals(publishName) 
			|| "xingrui".equals(publishName) 
			|| "duomeng".equals(publishName) 
			|| "91".equals(publishName) 
			|| "baoanzhi".equals(publishName) 
			|| "motuoluola".equals(publishName) 
			|| "334".equals(publishName) 
			|| "jiyouwang".equals(publishName) 
			|| "155".equals(publishName) 
			|| "sohu".equals(publishName) 
			) {
			return true;
			
		}else{
			return false;
		}
  }

  public static boolean isTelecomGroup()
  {
	String publishName = Yodo14GameBasic.getInstance().getChannelName(MainGroup.getInstance());
    if ("telecom".equals(publishName)) {
      return true;
    }
    return false;
  }

  private void PaymentLevel_cmcc()
  {
	// Cancel and failure are handled alike: the level counts as finished but not unlocked, state
	// is saved, the pause and game flags are cleared, sounds are paused and the menu scene is
	// pushed.
	Yodo14GameSmsPay.getInstance().startPay(maingroup, "product_level", new Yodo14GameSmsPayListener(){

		@Override
		public void onCanceled()
		{
		  System.out.println("cmcc level cancel");
		  setSelectPayment(false);
	      finishFirstLevel = true;
    	  menuFinishLevel = false;
    	  saveSerial();
		  MainGroup.getInstance().isPauseGame = false;
    	  MainGroup.getInstance().enterPauseMenu = false;
		  MainGroup.getInstance().enterGameInterface = false;
    	  Sounds.getInstance().onGamePause();
	      MainMenuScene menu = maingroup.getMenuScene();
	      CCDirector.sharedDirector().pushScene(menu);
		}

		@Override
		public void onFailed()
		{
		  System.out.println("cmcc level fail");
		  setSelectPayment(false);
	      finishFirstLevel = true;
    	  menuFinishLevel = false;
    	  saveSerial();
		  MainGroup.getInstance().isPauseGame = false;
    	  MainGroup.getInstance().enterPauseMenu = false;
		  MainGroup.getInstance().enterGameInterface = false;
    	  Sounds.getInstance().onGamePause();
	      MainMenuScene menu = maingroup.getMenuScene();
	      CCDirector.sharedDirector().pushScene(menu);
		}

		@Override
		public void onSuccess()
		{
		System.out.println("cmcc level success");
		setSelectPayment(false);
		unlockLevel = true;
		finishFirstLevel = true;
	  	// When menuFinishLevel is already true, the level unlocks without adding levelStar points.
	  	if(menuFinishLevel == false)
		maingroup.getPastureScene().hud.addHappyPoints(levelStar);
	  	saveSerial();
		}
	});
  }
  
  private void PaymentStar(String productId)
  {
	Yodo14GameSmsPay.getInstance().startPay(maingroup, productId, new Yodo14GameSmsPayListener(){
	@Override
	public void onCanceled()
	{
	  System.out.println("PaymentStar star cancel==" + paymentId);
	  setSelectPayment(false);
	}

	@Override
	public void onFailed()
	{
	  System.out.println("PaymentStar star fail==" + paymentId);
	  setSelectPayment(false);
	}

	@Override
	public void onSuccess() {
	  System.out.println("PaymentStar star success==" + paymentId);
	  setSelectPayment(false);
	  // Grants the pack size for the current paymentId, for example 300 points for index 0 outside
	  // the telecom channel, then persists the level flags.
	  maingroup.getPastureScene().hud.addHappyPoints(productCount[paymentId]);
	  saveSerial();
	}
	});
   }

  private void PaymentProp_cmcc()
  {
	Yodo14GameSmsPay.getInstance().startPay(maingroup, "product_prop", new Yodo14GameSmsPayListener(){
	@Override
	public void onCanceled()
	{
	  System.out.println("cmcc prop cancel");
	  setSelectPayment(false);
	}

	@Override
	public void onFailed()
	{
	  System.out.println("cmcc prop fail");
	  setSelectPayment(false);
	}

	@Override
	public void onSuccess() {
	  System.out.println("unicom prop success");
	  setSelectPayment(false);
	  // Unlocks every shop item, clears the quick-bar selection with slot -1 and closes the shop.
	  ItemContainer.getInstance().unlockAllItems();
	  maingroup.getPastureScene().qBar.selectSlot(-1);
	  maingroup.getPastureScene().shopGui.closeShop();
	}
	});
  }

  /**
   * Reads the booleans in the order saveSerial writes them. Any exception is swallowed, so a
   * missing file leaves the current values, and a partial read keeps the fields read before the
   * failure.
   */
  public void loadSerial()
  {
    try {
      FileInputStream fis = MainGroup.getInstance().openFileInput("serialShop");
      DataInputStream in = new DataInputStream(fis);
      unlockLevel = in.readBoolean();
      finishFirstLevel = in.readBoolean();
      menuFinishLevel = in.readBoolean();
      fis.close();
    }
    catch (Exception e) {
    }
  }

  /**
   * Write order must match loadSerial. Failures are ignored, so the previous file contents remain.
   */
  public void saveSerial() {
    try {
      FileOutputStream fos = MainGroup.getInstance().openFileOutput("serialShop", MainGroup.MODE_PRIVATE);
      DataOutputStream out = new DataOutputStream(fos);
      out.writeBoolean(unlockLevel);
      out.writeBoolean(finishFirstLevel);
      out.writeBoolean(menuFinishLevel);
      fos.close();
    }
    catch (Exception e)
    {
    }
  }
}
