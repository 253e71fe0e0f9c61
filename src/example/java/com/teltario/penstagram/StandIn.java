package com.teltario.penstagram;

import standin.StandInServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/**
 * Starts the stand-in server of stubs/ on the port of the setting "standin.port", once a run:
 * an Instagram account whose folder holds three photos, and an empty shop.
 */
public class StandIn {

	public static final String INSTAGRAM_ID = "1574083";
	public static File dir;

	public static void ensure() throws Exception {
		int port = Integer.getInteger("standin.port", 18765);
		try (ServerSocket free = new ServerSocket(port, 1, InetAddress.getLoopbackAddress())) {
		} catch (IOException running) {
			return;
		}
		dir = Files.createTempDirectory("penstagram-standin").toFile();
		File photos = new File(dir, "instagram");
		photos.mkdirs();
		picture(new File(photos, "sepatu_kulit_coklat.png"), Color.ORANGE);
		picture(new File(photos, "tas_anyaman_rotan.png"), Color.GREEN);
		picture(new File(photos, "jam_tangan_kayu.png"), Color.BLUE);
		new StandInServer(port, new File(dir, "upload"), photos, INSTAGRAM_ID, "ani.penstagram",
				"Ani Lestari", picture(new File(dir, "profile.png"), Color.MAGENTA)).start();
	}

	/** A 600x400 picture of one colour, as a camera or a gallery would hand over. */
	public static File picture(File file, Color color) throws IOException {
		BufferedImage image = new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 600; x++) {
			for (int y = 0; y < 400; y++) image.setRGB(x, y, color.getRGB());
		}
		ImageIO.write(image, "png", file);
		return file;
	}
}
