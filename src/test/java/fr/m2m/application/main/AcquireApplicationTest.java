package fr.m2m.application.main;

import static org.junit.jupiter.api.Assertions.*;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.errtrace.Trace;
import fr.deli.application.main.ApplicationServeur;
import fr.m2m.UiDriver;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.acquire.editor.frame.AcquireModalFrame;
import fr.m2m.javax.swing.JDialogAlwaysOnTop;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.scenario.server.ScenarioPlayer;
import fr.m2m.scenario.server.ScenarioServer;
import fr.m2m.scenario.server.ServerTestAcquire;

class AcquireApplicationTest
{
	@TempDir
	Path install;

	@Test
	void startShowsTheLoginPanelAndServesScenarioCommands() throws Exception
	{
		System.setProperty("multi.home", install.toString());
		UsersAccountManagerEx.getUsersAccountContainer().setUsersAccountList(null);
		UiDriver.answerNextDialog("Save", "preparer", "secret");
		AcquireApplication.main(new String[0]);

		// first start: the preparer account typed in the popup is stored
		assertTrue(UsersAccountManagerEx.getUsersFile(install.toString()).exists());
		assertTrue(UsersAccountManagerEx.getUsersAccountContainer().isPreparerFound());
		// no licence here: the login panel shows the no-licence link
		JFrame frame = (JFrame) ApplicationServeur.getMainComponent();
		assertTrue(frame.isShowing());
		assertTrue(UiDriver.find(frame.getContentPane(), JLabel.class).stream()
				.anyMatch(label -> label.getText().contains("No licence available")));

		try (Socket socket = new Socket("localhost", 40201))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			assertEquals("ANS_PROTOCOL[OK]", send(in, out, "REQ_SEND_COMMAND_GUI(COMMAND, [VERSION], VALUE=[100] )"));
			assertEquals("ANS_PROTOCOL[KO]", send(in, out, "COMMAND [UNKNOWN] ACTION=[SET]"));
			assertEquals("ANS_PROTOCOL[KO]", send(in, out, "COMMAND [VERSION] VALUE=[101]"));
			Trace.logWarn("a warning between two commands");
			assertEquals("ANS_PROTOCOL[OK]", send(in, out, "COMMAND [VERSION] VALUE=[99]"));
			assertEquals("ANS_PROTOCOL[KO]", send(in, out, "COMMAND [LOGIN] ACTION=[SET] VALUE=[UserName=preparer Password=secret]"));
			assertEquals("ANS_PROTOCOL[OK]", send(in, out, "COMMAND [LOGOUT] ACTION=[CLIC_L]"));
			// while a scenario runs, confirmations answer by themselves
			assertEquals(JOptionPane.YES_OPTION, MJOptionPane.showConfirmDialog(null, "sure?"));
		}

		// a click on the login button is recorded for the scenarios
		JButton login = UiDriver.find(frame.getContentPane(), JButton.class).stream().filter(b -> "Login".equals(b.getText())).findFirst().get();
		SwingUtilities.invokeAndWait(login::doClick);
		List<String> recorded = Files.readAllLines(install.resolve("tmp/Scenario.log"));
		assertTrue(recorded.get(0).contains("[VERSION]"), recorded.toString());
		assertTrue(recorded.get(recorded.size() - 1).contains("[LOGIN]"), recorded.toString());

		// the no-licence link opens the licence window
		JLabel link = UiDriver.find(frame.getContentPane(), JLabel.class).stream().filter(l -> l.getText().contains("No licence")).findFirst().get();
		for (MouseListener listener : link.getMouseListeners())
		{
			listener.mousePressed(new MouseEvent(link, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		}
		Frame licences = null;
		for (int i = 0; i < 200 && licences == null; i++)
		{
			Thread.sleep(50);
			licences = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Licences & Information".equals(f.getTitle())).findFirst().orElse(null);
		}
		assertTrue(licences instanceof AcquireModalFrame);
		licences.dispose();

		UiDriver.answerNextDialog(" OK ");
		JDialogAlwaysOnTop.showMessage(300, 200, "Acquire", "message", "OK", "details");

		Path scenarios = Files.createDirectories(install.resolve("scenarios"));
		Files.write(scenarios.resolve("good.log"), "COMMAND [VERSION] VALUE=[100]\nCOMMAND [VERSION] VALUE=[100]\nCOMMAND [VERSION] VALUE=[1]\n".getBytes());
		Files.write(scenarios.resolve("bad.log"), "COMMAND [VERSION] VALUE=[100]\nCOMMAND [VERSION] VALUE=[999]\n".getBytes());
		ServerTestAcquire replay = new ServerTestAcquire();
		replay.init(scenarios.toString());
		assertTrue(replay.connectAcquire());
		assertEquals(ServerTestAcquire.EScenarioResult.SUCCESS, replay.playScenario(scenarios.resolve("good.log").toFile()).value);
		assertEquals(ServerTestAcquire.EScenarioResult.ERROR, replay.playScenario(scenarios.resolve("bad.log").toFile()).value);
		replay.close();
		ScenarioPlayer player = new ScenarioPlayer();
		player.connect();
		player.playFile(scenarios.resolve("good.log").toString());
		// the connections end, and with them the scenario mode
		closeConnection(replay);
		closeConnection(player);
		for (int i = 0; i < 100 && ScenarioServer.getModeScenario(); i++)
		{
			Thread.sleep(20);
		}
		assertFalse(ScenarioServer.getModeScenario());
		File[] results = scenarios.toFile().listFiles((dir, name) -> name.startsWith("testResult_"));
		String result = new String(Files.readAllBytes(results[0].toPath()));
		assertTrue(result.contains("Scenario end successfully."));
		assertTrue(result.contains("Error on command : COMMAND [VERSION] VALUE=[999]"));
	}

	private static void closeConnection(Object client) throws Exception
	{
		Field connection = client.getClass().getDeclaredField("socket");
		connection.setAccessible(true);
		((Socket) connection.get(client)).close();
	}

	private static String send(BufferedReader in, OutputStream out, String line) throws Exception
	{
		out.write((line + "\n").getBytes());
		out.flush();
		return in.readLine();
	}
}
