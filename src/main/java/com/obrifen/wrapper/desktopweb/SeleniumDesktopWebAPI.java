/*
 * Drives one desktop browser through Selenium WebDriver and runs keyword-style test steps against
 * it. The constructor starts the chosen browser. testStepExecuter then routes each step by its
 * action name to a private helper and turns the outcome, or any exception, into an ExceptionInfo.
 * Most element helpers first call webFindElement, which stores its match in the shared webElement
 * field that the helper then acts on, usually inside a retry loop with growing sleeps. loadUrl
 * records mainHandler, which switchWindow and close depend on, so a page must be loaded before
 * those steps. storeText fills the variables table and assertVariableText reads it until
 * cleanUpVariables empties it.
 */
package com.obrifen.wrapper.desktopweb;

import com.obrifen.constants.Constant;
import com.obrifen.entity.ExceptionInfo;
import com.obrifen.utils.CheckPrerequsite;
import com.obrifen.utils.CommonUtils;
import com.obrifen.utils.LogWritter;

import java.io.File;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.openqa.selenium.Alert;
import org.openqa.selenium.By;
import org.openqa.selenium.HasCapabilities;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.Keys;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.OutputType;
import org.openqa.selenium.Point;
import org.openqa.selenium.TakesScreenshot;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.safari.SafariDriver;
import org.openqa.selenium.support.ui.Select;

/**
 * Each instance owns exactly one browser session, created in the constructor and ended by
 * StopDriver or the QUIT step.
 */
public class SeleniumDesktopWebAPI {

	/**
	 * The single session every step runs against; after quit it can no longer be used.
	 */
	private WebDriver webDriver;
	/**
	 * The element most recently found by webFindElement or assertElementAvailable; helpers read it
	 * straight after a lookup. A lookup that throws leaves the previous element in place.
	 */
	private WebElement webElement;
	private Logger logger = LogWritter.getLogger();
	/**
	 * Handle of the window that was current when loadUrl last read a page title; it stays null
	 * until then.
	 */
	private String mainHandler;
	/**
	 * Texts saved by storeText, keyed by the step's value string and compared later by
	 * assertVariableText.
	 */
	private Hashtable<String, String> variables = new Hashtable<String, String>();

	/**
	 * Picks the driver class from the browser name. An unrecognised name throws before any browser
	 * starts, and a null name throws NullPointerException from the string switch.
	 */
	public SeleniumDesktopWebAPI(String browserType) throws MalformedURLException {
		switch (browserType) {
		case Constant.CHROME: 
			// The driver path is set before the ChromeDriver is constructed, so the driver can be
			// found when it starts.
			CheckPrerequsite.setDriverPath(Constant.CHROME);
			webDriver = new ChromeDriver();
			break;
		case Constant.FIREFOX: 
			webDriver = new FirefoxDriver();
			break;
		case Constant.IE: 
			DesiredCapabilities ieCapabilities = DesiredCapabilities.internetExplorer();
			// Tells the Internet Explorer driver not to check that Protected Mode settings match
			// across security zones.
			ieCapabilities.setCapability("ignoreProtectedModeSettings", true);			
			webDriver = new InternetExplorerDriver(ieCapabilities);
			break;
		case Constant.OPERA: 
			CheckPrerequsite.setDriverPath(Constant.OPERA);
			webDriver = new ChromeDriver();
			break;
		case Constant.SAFARI: 
			webDriver = new SafariDriver();
			break;
		// An unknown browser is refused with its name.
		default: 
			logger.debug(browserType+" Not supported.");
			throw new IllegalArgumentException(browserType + " Not supported.");
		}
		// Every browser that was started is maximised before the first step runs.
		webDriver.manage().window().maximize();
	}
	
	/**
	 * Copies each map entry into a new DesiredCapabilities as a string capability; an empty map
	 * gives empty capabilities. The result is only returned, and the running driver is not changed
	 * by it.
	 */
	public DesiredCapabilities SetDesiredCapabilities(Map<String,String>  browserDC)
	{
		DesiredCapabilities cap = new DesiredCapabilities();
		Set<Map.Entry<String, String>> set = browserDC.entrySet();
		   Iterator<Map.Entry<String, String>> i = set.iterator();
		      while(i.hasNext()){
		         Map.Entry<String, String> me = i.next();
		         cap.setCapability(me.getKey(), me.getValue());
		      }
			return cap;
	}

	/**
	 * Ends the whole browser session, the same call the QUIT step makes.
	 */
	public void StopDriver() {
		webDriver.quit();
	}

	/**
	 * The version of the started browser, as its driver reports it.
	 */
	public String getBrowserVersion() {
		return ((HasCapabilities) webDriver).getCapabilities().getVersion();
	}

	/**
	 * Runs one step and reports the outcome. Any exception from a helper is caught and reported
	 * with the step's xpath and the stack trace. A failed assertion gives a message with no stack
	 * trace. Values read by getter steps are thrown away, so for example GET_TITLE only shows that
	 * the title could be read.
	 */
	public ExceptionInfo testStepExecuter(WDWebParams params) {
		logger.debug("Executing TestStep Command: "+params.getAction());
		ExceptionInfo exceptionInfo = new ExceptionInfo();
		try
		{
		// A null action makes the string switch throw NullPointerException, which the catch below
		// reports like any other failure.
		switch (params.getAction()) {
		case WDWebActionsConstants.SET_TEXT:
		{
			setText(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.CLICK:
		{
			click(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.LOAD_URL:
		{
			loadUrl(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.FIND_ELEMENT:
		{
			webFindElement(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.FIND_ELEMENTS:
		{
			webFindElements(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.CLEAR:
		{
			clear(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.SUBMIT:
		{
			submit(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.CLOSE:
		{
			close();			
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.QUIT:
		{
			quit();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.GET_WIN_HANDLER:
		{
			// The handle is read and dropped; the step succeeds whenever the driver answers.
			getWindowHandler();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.SWITCH_TO:
			// Needs mainHandler from an earlier LOAD_URL, since that window is excluded when a
			// window is picked.
			switchWindow();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;	
		case WDWebActionsConstants.GET_CUR_URL:
		{
			getCurrentURL();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.GET_TITLE:
		{
			getTitle();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.GET_TAG_NAME:
		{
			getTagName(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.GET_ATTRIBUTE:
		{
			getAttribute(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.IS_SELECTED:
		{
			isSelected(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.IS_ENABLED:
		{
			isEnabled(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.IS_DISPLAYED:
		{
			isDisplayed(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.GET_HEIGHT:
		{
			getHeight(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.GET_WIDTH:
		{
			getWidth(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.GET_CSS_VALUE:
		{
			getCSSValue(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.GET_LOCATION:
		{
			getLocation(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.SCREENSHOT:
		{
			getScreenShot();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.COMBOBOXSELECTION:
		{
			selectCombobox(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.CHECKBOXCHECKED:
		{
			check(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.CHECKBOXUNCHECKED:
		{
			unCheck(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.ASSERT_ELEMENT_PRESENT:
			// Assertion helpers return false instead of throwing, so the failure message is set
			// here. An exception that escapes a helper still goes to the catch block.
			if (assertElementAvailable(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required Element present condition ");
				return exceptionInfo;
			}
		case WDWebActionsConstants.ASSERT_VERIFY_TEXT:
			if (assertVerifyText(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required Element text verification condition "); 
				return exceptionInfo;
			}			
		case WDWebActionsConstants.HOVER:
		{
			hoverMouse(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}
		case WDWebActionsConstants.ASSERT_PAGE_TITLE:
			if (assertTitle(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required page title verification condition ");
				return exceptionInfo;
			}
		case WDWebActionsConstants.ASSERT_PAGE_URL:
			if (assertPageURL(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required page URL verification condition ");
				return exceptionInfo;
			}
		case WDWebActionsConstants.DRAG_AND_DROP:
		{
			dragAndDrop(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.HANDLE_ALERT:
		{
			handleAlert(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}		
		case WDWebActionsConstants.SCROLL_PAGE:
		{
			scrollPage(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		}	
		case WDWebActionsConstants.NAVIGATE_FORWARD:
			navigateForward();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		case WDWebActionsConstants.NAVIGATE_BACK:
			navigateBack();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		case WDWebActionsConstants.REFRESH_PAGE:
			refreshPage();
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;		
		case WDWebActionsConstants.ASSERT_BGCOLOR:
			if (assertVerifyBgColor(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required background color verification condition ");
				return exceptionInfo;
			}		
		case WDWebActionsConstants.ASSERT_COLOR:
			if (assertVerifyColor(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required text color verification condition ");
				return exceptionInfo;
			}				
		case WDWebActionsConstants.ASSERT_FONT_SIZE:
			if (assertVerifyFontSize(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required text font size verification condition ");
				return exceptionInfo;
			}					
		case WDWebActionsConstants.ASSERT_FONT_FAMILY:
			if (assertVerifyFontFamily(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required text font family verification condition ");
				return exceptionInfo;
			}					
		case WDWebActionsConstants.ASSERT_TABLE_ROWS:
			if (assertVerifyTableRows(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required number of records verification condition ");
				return exceptionInfo;
			}					
		case WDWebActionsConstants.ASSERT_TABLE_SORTED:
			if (assertVerifyTableSorted(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required table sorting verification condition ");
				return exceptionInfo;
			}											
		case WDWebActionsConstants.SLEEP_WAIT:
			sleepWait(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		case WDWebActionsConstants.ASSERT_VARIABLE_TEXT:
			if (assertVariableText(params)) {
				exceptionInfo.setExceptionInfoAvailable(false);
				return exceptionInfo;
			} else {
				exceptionInfo.setExceptionInfoAvailable(true);
				exceptionInfo.setException("Assertion Failed for required variable text verification condition ");
				return exceptionInfo;
			}
		case WDWebActionsConstants.STORE_VARIABLE_VALUE:
			storeText(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			return exceptionInfo;
		case WDWebActionsConstants.KEYPRESS:
			keypress(params);
			exceptionInfo.setExceptionInfoAvailable(false);
			// Leaves the switch rather than returning, and reaches the final return with the same
			// no-exception result.
			break;
		// These actions, and any action not listed, do nothing and return the fresh ExceptionInfo
		// with nothing set on it.
		case WDWebActionsConstants.STOP:
		case WDWebActionsConstants.SWIPE:
		case WDWebActionsConstants.LONG_CLICK:
		default:
		}
		}
		  catch(Exception e) 
		{                            
			exceptionInfo.setExceptionInfoAvailable(true);
			// The message always quotes the xpath, even when the step located its element by id,
			// class or tag.
			exceptionInfo.setException("UiObjectNotFound of specified element info. [XPATH : "+params.getXpath()+"]");
			exceptionInfo.setStackTrace(getStackTrace(e));
			return exceptionInfo;
		}
		return exceptionInfo;
	}
	
	/**
	 * Saves the element's text under the step value, but only if the text contains that value,
	 * ignoring case. For example, with value "Order" and text "Order 42 placed", variables gets
	 * "Order" → "Order 42 placed". A text without the value returns false and stores nothing. Read
	 * errors are retried with waits of 1, 2 … 7 s (28 s in all), and the eighth failure returns
	 * false instead of throwing.
	 */
	private boolean storeText(WDWebParams params) throws Exception {				
		int retry = 0;		
		String getText = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getText = webElement.getText();
				if (getText == null)
					continue;
				if (getText.toLowerCase().contains(params.getValue().toLowerCase())) {
					variables.put(params.getValue(), getText);
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				// The counter is raised before the test, so only failures one to seven lead to a
				// sleep.
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get text from element ");
				try {
					Thread.sleep(retry * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Compares the element's live text with the text stored earlier under the same step value. If
	 * nothing was stored, the lookup gives null and equalsIgnoreCase fails. For example, stored
	 * "Order 42 placed" and live "order 42 PLACED" with value "Order" is a match. Read errors get
	 * the same 1 to 7 s backoff and then return false.
	 */
	private boolean assertVariableText(WDWebParams params) throws Exception {				
		int retry = 0;		
		String getText = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getText = webElement.getText();
				if (getText == null)
					continue;
				// Matches only if the live text equals the stored text for this key (ignoring
				// case) and also contains the key. A differing text fails at once.
				if (getText.equalsIgnoreCase(variables.get(params.getValue()))) {
					if (getText.toLowerCase().contains(params.getValue().toLowerCase())) {
						return true;
					} else {
						return false;
					}					
				}
				return false;
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get text from element ");
				try {
					Thread.sleep(retry * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}
	
	
	/**
	 * Sends Enter or Tab when the value equals the matching constant. Any other value sends
	 * nothing and still returns true. A failure in sendKeys is retried with 1 to 7 s waits and
	 * rethrown on the eighth try.
	 */
	private boolean keypress(WDWebParams params) throws Exception {
		webFindElement(params);
		int retry = 0;
		while (retry < 8) {
			try {
				switch(params.getValue()) 
				{
				case WDWebActionsConstants.ENTER :
				   webElement.sendKeys(Keys.ENTER);
				   break;
				case WDWebActionsConstants.TAB :
				   webElement.sendKeys(Keys.TAB);
				   break;				   
				default:
				}
				break;
			}
			catch (Exception e) {
				if (++retry == 8) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to setText " + params.getValue());	
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		return true;
	}

	/**
	 * Navigates to the step value and then reads the page title. Once a title is obtained, the
	 * current window becomes mainHandler.
	 */
	private boolean loadUrl(WDWebParams params) {
		int retry = 0; 
		String pageURL = ""; 
		webDriver.navigate().to(params.getValue());
		while (retry < 8) {
			try {
				pageURL = webDriver.getTitle();
				if (pageURL == "") {
					continue;
				} else {
					mainHandler = webDriver.getWindowHandle();
					return true; // For page title found
				}						
			} catch (Exception e) {
				retry++;
				logger.error("Retry-  " + retry + " to load url " + params.getValue());
				// Each failure navigates again and waits a fixed second, not a growing one. The
				// eighth failure rethrows to the dispatcher.
				webDriver.navigate().to(params.getValue());
				try {
					Thread.sleep(1000);
				} catch (InterruptedException ie) {
				}
				if (retry == 8)
					throw e;
			}
		}
		return false;
	}

	private String getWindowHandler() throws Exception {
		return webDriver.getWindowHandle();
	}	
	
	/**
	 * Copies the handles into a list, drops the main window and switches to the first one left.
	 * With only the main window open the list is empty, and get(0) throws
	 * IndexOutOfBoundsException. With several pop-ups, which one comes first depends on the order
	 * of the driver's handle set.
	 */
	private void switchWindow() throws Exception {
		ArrayList<String> windowHandles = new ArrayList<String> (webDriver.getWindowHandles());
		windowHandles.remove(mainHandler);
		webDriver.switchTo().window(windowHandles.get(0));
	}
	
	private boolean quit() throws Exception {
		webDriver.quit();
		return true;
	}
	
	
	/**
	 * Closes the current window, then returns focus to mainHandler. It is meant for a pop-up
	 * reached through SWITCH_TO; closing the main window itself leaves nothing to switch back to.
	 */
	private boolean close() throws Exception {
		webDriver.close();
		webDriver.switchTo().window(mainHandler);
		return true;
	}

	private String getCurrentURL() throws Exception {
		return webDriver.getCurrentUrl();
	}
	
	private String getTitle() throws Exception {
		return webDriver.getTitle();
	}

	@SuppressWarnings("unused")
	private String getPageSource() throws Exception {
		return webDriver.getPageSource();
	}
		
	/**
	 * Finds the step's element and stores it in webElement, with up to nine attempts. Attempts one
	 * to seven use the chosen strategy. The eighth uses the id whatever the strategy. The ninth
	 * runs findElementXpathCorrection on the xpath. Waits between attempts grow from 1 to 8 s (36
	 * s in all), and the ninth failure rethrows.
	 */
	private boolean webFindElement(WDWebParams params) throws Exception {		

		int retry = 0;		
		while (retry < 9) {
			try {				
				// The retry count chooses the fallback, so the id and script lookups only run
				// after the normal strategy has failed seven times.
				if (retry == 7) {		
					webElement = webDriver.findElement(By.id(params.getID()));
				} else if (retry == 8) {
					webElement = findElementXpathCorrection(params.getXpath());
					if(webElement==null)
					{
						throw new NoSuchElementException("Element Not found for "+params.getXpath()+". May be the xpath location is changed.");
					} 
				} else {
					switch (params.getIdentifierStategy()) 
					{
					case WDWebActionsConstants.ID :
						webElement = webDriver.findElement(By.id(params.getID()));
						break;
					case WDWebActionsConstants.CLASS_NAME :
						webElement = webDriver.findElement(By.className(params.getClassName()));
					   break;
					case WDWebActionsConstants.XPATH :
						webElement = webDriver.findElement(By.xpath(params.getXpath()));
					   break;
					case WDWebActionsConstants.TAG_NAME :
						webElement = webDriver.findElement(By.tagName(params.getTagName()));
					   break;		
					case WDWebActionsConstants.LINK_TEXT:
						// For link text the text to match is read from the tag-name parameter.
						webElement = webDriver.findElement(By.linkText(params.getTagName()));
					   break;
					// A strategy that matches no case fails this pass like an element not found.
					default:
						throw new NoSuchElementException("Identifier strategy not supported: " + params.getIdentifierStategy());
					}					
				}
				if(webElement==null)
					continue;
				break;
			} catch (Exception e) {
				// The ninth failure rethrows the last exception, which may come from the id or
				// script fallback rather than the first strategy.
				if (++retry == 9) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to find element " + params.getXpath());
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * One pass with no retries. A missing element gives an empty list. Strategies other than the
	 * four listed, link text included, return null.
	 */
	private List<WebElement> webFindElements(WDWebParams params) throws Exception {		
		List<WebElement> webElements = null;
		switch (params.getIdentifierStategy()) 
		{
		case WDWebActionsConstants.ID :
			webElements = webDriver.findElements(By.id(params.getID()));
			break;
		case WDWebActionsConstants.CLASS_NAME :
			webElements = webDriver.findElements(By.className(params.getClassName()));
		   break;
		case WDWebActionsConstants.XPATH :
			webElements = webDriver.findElements(By.xpath(params.getXpath()));
		   break;
		case WDWebActionsConstants.TAG_NAME :
			webElements = webDriver.findElements(By.tagName(params.getTagName()));
		   break;
		default:
		}		
		return webElements;
	}

	/**
	 * Clears and types in the same attempt, so a retry clears again before typing and text from a
	 * half-finished attempt does not pile up. The eighth failure rethrows.
	 */
	private boolean setText(WDWebParams params) throws Exception {
		webFindElement(params);
		int retry = 0;
		while (retry < 8) {
			try {
				webElement.clear();
				webElement.sendKeys(params.getValue());
				break;
			} catch (Exception e) {
				if (++retry == 8) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to setText " + params.getValue());	
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		return true;
	}

	/**
	 * Here the sleep comes before the limit test, so the eighth failure still waits 8 s before
	 * rethrowing: 36 s of waiting in all.
	 */
	private boolean click(WDWebParams params) throws Exception {
		webFindElement(params);
		int retry = 0;
		while (retry < 8) {
			try {
				webElement.click();
				break;
			} catch (Exception e) {
				retry++;
				logger.error("Retry-  " + retry + " to click element ");
				try {
					Thread.sleep(1000 * retry);
				} catch (InterruptedException ie) {
				}
				if (retry == 8) {
					throw e;
				}
			}
		}
		return true;
	}
	
	/**
	 * isSelected looks the element up a second time. A click is made only when the box is not yet
	 * ticked. An already ticked box returns false, and the dispatcher still reports success.
	 */
	private boolean check(WDWebParams params) throws Exception {
		webFindElement(params);
		if(!isSelected(params)) { //If not selected then click to make it checked.
			webElement.click();
			return true;
		}
		return false;
	}
	
	/**
	 * Mirror of check: clicks only when the box is ticked now, so a repeated uncheck is a no-op.
	 */
	private boolean unCheck(WDWebParams params) throws Exception {
		webFindElement(params);
		if(isSelected(params)) { //If already selected then click to make it unchecked.
			webElement.click();
			return true;
		}
		return false;
	
	}
	
	/**
	 * No retry around clear itself; only the lookup is retried, inside webFindElement.
	 */
	private boolean clear(WDWebParams params) throws Exception {
		webFindElement(params);
		webElement.clear();
		return true;
	}
	
	private boolean submit(WDWebParams params) throws Exception {
		webFindElement(params);
		webElement.submit();
		return true;	
	}
	private String getTagName(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.getTagName();	
	}
	/**
	 * Also used by check and unCheck to decide whether a click is needed.
	 */
	private boolean isSelected(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.isSelected();
	}	

	private boolean isEnabled(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.isEnabled();
	}	
	
	private boolean isDisplayed(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.isDisplayed();
	}	

	private Point getLocation(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.getLocation();
	}	
	
	/**
	 * The element's pixel height is an int, widened to double on return.
	 */
	private double getHeight(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.getSize().getHeight();
	}	
	
	private double getWidth(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.getSize().getWidth();
	}	
	
	/**
	 * The step value names the attribute to read, such as "href".
	 */
	private String getAttribute(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.getAttribute(params.getValue());
	}
	
	/**
	 * The step value names the CSS property to read, such as "display".
	 */
	private String getCSSValue(WDWebParams params) throws Exception {
		webFindElement(params);
		return webElement.getCssValue(params.getValue());
	}
	
	/**
	 * Returns the screenshot as a Base64 string, or null after logging if the driver cannot take
	 * one.
	 */
	public String getScreenShot() {
		  try {
			  return  ((TakesScreenshot)webDriver).getScreenshotAs(OutputType.BASE64);
		} catch (Exception e) {
			logger.error("Webdriver exception screenshot not available.");
			return null;
		}
	}  
	
	/**
	 * Unlike getScreenShot, this lets the driver's exception reach the caller. The screenshot
	 * arrives as a temporary file.
	 */
	public File getScreenShotFile() throws Exception {		
			return  ((TakesScreenshot)webDriver).getScreenshotAs(OutputType.FILE);
	}  
	
	/**
	 * Picks the option whose value attribute equals the step value, not its visible text. Select
	 * refuses an element that is not a select element.
	 */
	private boolean selectCombobox(WDWebParams params) throws Exception {		
		webFindElement(params);
		Select selectBox = new Select(webElement);
	    selectBox.selectByValue(params.getValue());
		return true;
	}

	/**
	 * Prints the trace into an in-memory writer and returns it as text for ExceptionInfo.
	 */
	private static String getStackTrace(Throwable throwable) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw, true);
		throwable.printStackTrace(pw);
		return sw.getBuffer().toString();
	}

	/**
	 * Checks presence or absence: "true" or "false" is compared, ignoring case, with the step
	 * value. For example, with value "false" and an element that never appears, five attempts with
	 * four 1 s waits end with "false", and the check passes. Any value other than true or false
	 * never matches. A found element also becomes webElement.
	 */
	public boolean assertElementAvailable(WDWebParams params) throws Exception {
		String result = "false";
		int retry = 0;
		while (retry < 5) {
			try {
				switch (params.getIdentifierStategy()) 
				{
				case WDWebActionsConstants.ID :
					webElement = webDriver.findElement(By.id(params.getID()));
					break;
				case WDWebActionsConstants.CLASS_NAME :
					webElement = webDriver.findElement(By.className(params.getClassName()));
				   break;
				case WDWebActionsConstants.XPATH :
					webElement = webDriver.findElement(By.xpath(params.getXpath()));
				   break;
				case WDWebActionsConstants.TAG_NAME :
					webElement = webDriver.findElement(By.tagName(params.getTagName()));
				   break;
				case WDWebActionsConstants.LINK_TEXT:
					webElement = webDriver.findElement(By.linkText(params.getTagName()));
				   break;
				// A strategy that matches no case counts as an element not found.
				default:
					throw new NoSuchElementException("Identifier strategy not supported: " + params.getIdentifierStategy());
				}	
				if(webElement==null) {
					continue;
				} else { 
					result = "true";
				}
				break;
			} catch (Exception e) {
				if (++retry == 5) {
					result = "false";
				} else {
					logger.error("Retry-  " + retry + " to find element ");
					try {
						Thread.sleep(1000);
					} catch (InterruptedException ie) {
					}
				}
			}
		}
		return result.equalsIgnoreCase(params.getValue());
	}
	
	
	/**
	 * Passes when the element text contains the step value, ignoring case: value "welcome" matches
	 * "Welcome back". A mismatch returns at once without waiting for the text to change. Read
	 * errors get 1 to 7 s waits and then false.
	 */
	public boolean assertVerifyText(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getText = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getText = webElement.getText();
				if (getText == null)
					continue;
				if (getText.toLowerCase().contains(params.getValue().toLowerCase())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get text from element ");
				try {
					Thread.sleep(retry * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}
	
	
	/**
	 * A new Actions chain is built on each attempt to move the pointer onto the found element. The
	 * eighth failure rethrows.
	 */
	private boolean hoverMouse(WDWebParams params) throws Exception {
		webFindElement(params);
		int retry = 0;
		while (retry < 8) {
			try {
				Actions action = new Actions(webDriver);
				action.moveToElement(webElement).build().perform();							
				break;
			} catch (Exception e) {
				if (++retry == 8) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to hover element ");
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}	
				}
			}
		}
		return true;
	}

	
	/**
	 * No element lookup. The whole title must equal the value, ignoring case. A mismatch fails at
	 * once, and only read errors are retried.
	 */
	public boolean assertTitle(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getTitle = null;
		
		while (retry < 8) {
			try {
				getTitle = webDriver.getTitle();
				if (getTitle == null)
					continue;
				if (getTitle.equalsIgnoreCase(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get title from webpage ");
				try {
					Thread.sleep(retry * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}

	/**
	 * The whole current URL must equal the value, ignoring case, so a difference of one trailing
	 * slash fails.
	 */
	public boolean assertPageURL(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getUrl = null;
		
		while (retry < 8) {
			try {
				getUrl = webDriver.getCurrentUrl();
				if (getUrl == null)
					continue;
				if (getUrl.equalsIgnoreCase(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get URL from webpage ");
				try {
					Thread.sleep(retry * 1000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}
	
	
	/**
	 * The source comes from the step's identifier, and the target is found by using the step value
	 * as an xpath. The target is looked up again on each attempt, and the eighth failure rethrows.
	 */
	private boolean dragAndDrop(WDWebParams params) throws Exception {
		webFindElement(params);
		int retry = 0;
		while (retry < 8) {
			try {
				WebElement targetElement = webDriver.findElement(By.xpath(params.getValue()));
				if(targetElement == null)
					continue;
				Actions action = new Actions(webDriver);
				action.dragAndDrop(webElement, targetElement).build().perform();
				return true;
			} catch (Exception e) {
				if (++retry == 8) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to perform drag and drop action ");
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}	
				}
			}
		}
		return false;
	}

	/**
	 * The value "accept", in any case, accepts the alert, and any other value dismisses it.
	 * Switching to an alert throws while none is open, so the 1 to 7 s waits give a late alert
	 * time to appear. The eighth failure rethrows.
	 */
	private boolean handleAlert(WDWebParams params) throws Exception {
		int retry = 0;				
		while (retry < 8) {
			try {
				Alert alert = webDriver.switchTo().alert();
				if(alert == null)
					continue;
				if(params.getValue().equalsIgnoreCase("accept")) {
					alert.accept();
				} 
				else {
					alert.dismiss();
				}
				return true;				
			} catch (Exception e) {
				if (++retry == 8) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to handle alert ");
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}	
				}
			}
		}
		return false;
	}
	
	/**
	 * The value becomes the vertical coordinate in window.scrollTo, an absolute position: "500"
	 * scrolls to 500 pixels from the top, not by 500.
	 */
	private boolean scrollPage(WDWebParams params) throws Exception {
		int retry = 0;				
		while (retry < 8) {
			try {
				((JavascriptExecutor) webDriver).executeScript("window.scrollTo(0, "+params.getValue()+")");
				return true;				
			} catch (Exception e) {
				if (++retry == 8) {
					throw e;
				} else {
					logger.error("Retry-  " + retry + " to scroll page ");
					try {
						Thread.sleep(1000 * retry);
					} catch (InterruptedException ie) {
					}	
				}
			}
		}
		return false;
	}	

	/**
	 * Back, forward and refresh are single driver calls with no retry.
	 */
	private void navigateForward() throws Exception { 
		webDriver.navigate().forward();
	}
	
	private void navigateBack() throws Exception {
		webDriver.navigate().back();
	}	
	
	private void refreshPage() throws Exception {
		webDriver.navigate().refresh();
	}	

	/**
	 * Compares the raw computed value, ignoring case. Selenium reports colours in rgba form, so
	 * the expected value must be written that way, such as "rgba(255, 255, 255, 1)". Errors are
	 * retried with fixed 2 s waits.
	 */
	public boolean assertVerifyBgColor(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getBgColor = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getBgColor = webElement.getCssValue("background-color");
				if (getBgColor == null)
					continue;
				if (getBgColor.equalsIgnoreCase(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get background color from element ");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}
	
	/**
	 * Same rule as the background check, applied to the text colour.
	 */
	public boolean assertVerifyColor(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getColor = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getColor = webElement.getCssValue("color");
				if (getColor == null)
					continue;
				if (getColor.equalsIgnoreCase(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get color from element ");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}
	
	/**
	 * The computed size comes in pixels, so the value must match a form such as "16px".
	 */
	public boolean assertVerifyFontSize(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getFontSize = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getFontSize = webElement.getCssValue("font-size");
				if (getFontSize == null)
					continue;
				if (getFontSize.equalsIgnoreCase(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get font-size from element ");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}	
	

	/**
	 * A case-sensitive substring test: "Arial" matches "Arial, sans-serif", but "arial" does not.
	 */
	public boolean assertVerifyFontFamily(WDWebParams params) throws Exception {		
		int retry = 0;		
		String getFontFamily = null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				getFontFamily = webElement.getCssValue("font-family");
				if (getFontFamily == null)
					continue;
				if (getFontFamily.contains(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get font-family from element ");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}	


	/**
	 * Counts the tr elements under the element's first tbody, descendants included, so header rows
	 * in a thead are not counted. A non-numeric value throws inside the loop and ends as false
	 * after eight tries.
	 */
	public boolean assertVerifyTableRows(WDWebParams params) throws Exception {		
		int retry = 0;		
		int getTableRows = -1;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				WebElement tBody=webElement.findElement(By.tagName("tbody"));
				List<WebElement> tBody_tr = tBody.findElements(By.tagName("tr"));
				getTableRows = tBody_tr.size();
				if (getTableRows == -1)
					continue;
				if (getTableRows == Integer.parseInt(params.getValue())) {
					return true;					
				} else {
					return false;
				}
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get table rows from element ");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}		
	
	public boolean assertVerifyTableSorted(WDWebParams params) throws Exception {		
		int retry = 0;		
		WebElement tBody=null;
		webFindElement(params);
		
		while (retry < 8) {
			try {
				tBody=webElement.findElement(By.tagName("tbody"));
				if (tBody == null)
					continue;
				// The step value is 1-based, so "2" becomes index 1, the second cell of each row.
				int cellCol = Integer.parseInt(params.getValue()) - 1;
				// The script collects the lower-cased inner HTML of that cell from each direct
				// child row of the first tbody. It gets the table as arguments[0] and the index as
				// arguments[1], and its array comes back as a Java list.
				ArrayList<String> tSortList=(ArrayList) ((JavascriptExecutor) webDriver).executeScript("function calculateRowValue(tableEle,cellIndex)"
						+ "{ var ttbody=tableEle.getElementsByTagName('tbody')[0]; var cellData=[]; var rows=ttbody.children;"
						+ "\tfor(var index=0;index<rows.length;index++)"
						+ "\t{"
						+ "\tcellData[index]=rows[index].children[cellIndex].innerHTML.toLowerCase();"
						+ "\t}"
						+ "\treturn cellData;};"
						+ "return calculateRowValue(arguments[0],arguments[1]);",webElement,cellCol); 						
				return isSortedList(tSortList);				
			} catch (Exception e) {
				if (++retry == 8)
					{return false;}
				logger.error("Retry-  " + retry + " to get table rows for sorting from element ");
				try {
					Thread.sleep(2000);
				} catch (InterruptedException ie) {
				}
			}
		}
		return false;
	}	

	/**
	 * A non-numeric value throws NumberFormatException and a negative one makes Thread.sleep
	 * throw; the dispatcher reports both.
	 */
	private void sleepWait(WDWebParams params) throws Exception {
		int millisWait = Integer.parseInt(params.getValue());
		// The value is passed to Thread.sleep unchanged, so it is in milliseconds: "3000" waits
		// three seconds.
		Thread.sleep(millisWait);
	}	
	

	/**
	 * Loads a script stored beside this class, runs it with the xpath as its argument and returns
	 * the first element it gives, or null. webFindElement uses it as its final attempt.
	 */
	public WebElement findElementXpathCorrection(String xpath) throws Exception {
		InputStream scriptStream = SeleniumDesktopWebAPI.class.getResourceAsStream("getEleByRevXpath.js");
		String script = CommonUtils.getString(scriptStream);
		List<WebElement> eleList=(ArrayList) ((JavascriptExecutor) webDriver).executeScript(script,xpath); 
		
		if (eleList.size() > 0)
		{
			return eleList.get(0);
		} 
		else
		{
			return null;
		}
	}	
	
	/**
	 * Runs the DOM click() on the current webElement through JavaScript instead of WebDriver's
	 * native click.
	 */
	@SuppressWarnings("unused")
	private void clickWithJS() throws Exception {
		((JavascriptExecutor) webDriver).executeScript("function clickEle(eleMe)"
				+ "{eleMe.click();};"
				+ "return clickEle(arguments[0]);",webElement); 
	}
	

	/**
	 * An empty or null list is not sorted, and a single entry is. The direction is taken from the
	 * first adjacent pair that differs, then every pair is checked against it. The comparison is
	 * lexical: ["a","b","b","c"] passes as ascending, ["b","a","c"] fails as descending, and "10"
	 * sorts before "9".
	 */
	public boolean isSortedList(ArrayList<String> list) {
		if ((list == null) || (list.isEmpty())) {
			return false;
		} else {
			if (list.size() == 1)
				return true;
			String orderSeq = null;
			for (int i = 1; i < list.size(); i++) {
				if (list.get(i).compareTo(list.get(i - 1)) != 0) {
					if (list.get(i).compareTo(list.get(i - 1)) < 0) {
						orderSeq = "DESC";
						break;
					} else if (list.get(i).compareTo(list.get(i - 1)) > 0) {
						orderSeq = "ASC";
						break;
					}
				}
			}
			// All values are equal
			if (orderSeq == null)
				return true;
			switch (orderSeq) {
			case "DESC":

				for (int i = 1; i < list.size(); i++) {
					if (list.get(i).compareTo(list.get(i - 1)) > 0) {
						System.out.println("DESC: " + list.get(i - 1) + " # " + list.get(i) + " # "
								+ list.get(i).compareTo(list.get(i - 1)));
						return false;
					}
				}
				break;

			case "ASC":

				for (int i = 1; i < list.size(); i++) {
					if (list.get(i).compareTo(list.get(i - 1)) < 0) {
						System.out.println("ASC: " + list.get(i - 1) + " # " + list.get(i) + " # "
								+ list.get(i).compareTo(list.get(i - 1)));
						return false;
					}
				}
				break;
			}
		}
		return true;
	}
	
	
	/**
	 * After this, ASSERT_VARIABLE_TEXT fails for every key until STORE_VARIABLE_VALUE saves it
	 * again.
	 */
	public void cleanUpVariables() {
		variables.clear();
		
	}	
}
