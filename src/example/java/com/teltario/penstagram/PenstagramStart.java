package com.teltario.penstagram;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.awt.Color;
import java.io.File;

/**
 * The app's start under Robolectric, kept out of the test run: the stand-in server, a Google
 * account on the device ("account"), the launcher intent, then the user's steps ("steps", one
 * per ";"), printing the screen reached after each.
 *
 *   menu TITLE | tap TEXT | image [N] | type HINT=TEXT | search KEYWORD | select OPTION
 *   gallery [FILE] | camera [FILE] | back | account EMAIL
 */
@RunWith(RobolectricTestRunner.class)
public class PenstagramStart {

	@Test
	public void start() throws Exception {
		StandIn.ensure();
		Phone phone = new Phone().account(System.getProperty("account", "ani@gmail.com"));
		System.out.println(phone.screen());
		for (String step : System.getProperty("steps", "").split(";")) {
			step = step.trim();
			if (step.length() == 0) continue;
			String verb = step.split(" ")[0], arg = step.substring(verb.length()).trim();
			System.out.println("> " + step);
			if (verb.equals("menu")) phone.menu(arg);
			else if (verb.equals("tap")) phone.tap(arg);
			else if (verb.equals("image")) phone.image(arg.length() > 0 ? Integer.parseInt(arg) : 1);
			else if (verb.equals("type")) phone.type(arg.split("=", 2)[0], arg.split("=", 2)[1]);
			else if (verb.equals("search")) phone.search(arg);
			else if (verb.equals("select")) phone.select(arg);
			else if (verb.equals("gallery")) phone.gallery(picture(arg, Color.CYAN));
			else if (verb.equals("camera")) phone.camera(picture(arg, Color.YELLOW));
			else if (verb.equals("back")) phone.back();
			else if (verb.equals("account")) phone.account(arg);
			else throw new IllegalArgumentException("unknown step " + step);
			System.out.println(phone.screen());
		}
	}

	static File picture(String path, Color color) throws Exception {
		return path.length() > 0 ? new File(path)
				: StandIn.picture(File.createTempFile("photo", ".png"), color);
	}
}
