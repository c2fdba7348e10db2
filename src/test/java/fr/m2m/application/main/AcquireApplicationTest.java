/*
 * Starts the whole program once through AcquireApplication.main in an empty install folder,
 * answering the first-start dialog with a preparer account. The tests then check the shown frame,
 * the scenario server's command protocol, the recording of clicks into tmp/Scenario.log, the
 * licence link, and the replay of scenario files. Every test shares the one running program and
 * its static frame. A test that opens a scenario connection therefore waits for the scenario mode
 * to end before it returns. Client sockets are closed through reflection on their socket field.
 */
package fr.m2m.application.main;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import fr.deli.application.errtrace.Trace;
import fr.deli.application.main.ApplicationServeur;
import fr.m2m.UiDriver;
import fr.m2m.accountextend.UsersAccountManagerEx;
import fr.m2m.acquire.editor.frame.AcquireModalFrame;
import fr.m2m.javax.swing.MJOptionPane;
import fr.m2m.scenario.server.ScenarioPlayer;
import fr.m2m.scenario.server.ScenarioServer;
import fr.m2m.scenario.server.ServerTestAcquire;

/** The program started once, as its main starts it, on a first start (no account yet). */
class AcquireApplicationTest
{
	@TempDir
	static Path install;

	private static JFrame frame;

	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("multi.home", install.toString());
		UsersAccountManagerEx.getUsersAccountContainer().setUsersAccountList(null);
		// The answer is set up before main, which asks for the first preparer because the account
		// list has just been emptied.
		UiDriver.answerNextDialog("Save", "preparer", "secret");
		AcquireApplication.main(new String[0]);
		frame = (JFrame) ApplicationServeur.getMainComponent();
	}

	@Test
	void startShowsTheLoginPanelWithTheNoLicenceLinkAndStoresThePreparer()
	{
		assertTrue(UsersAccountManagerEx.getUsersFile(install.toString()).exists());
		assertTrue(UsersAccountManagerEx.getUsersAccountContainer().isPreparerFound());
		assertNull(UsersAccountManagerEx.getLoggable());
		assertTrue(frame.isShowing());
		assertEquals("Acquire", frame.getTitle());
		assertNotNull(link());
	}

	@Test
	void scenarioCommandsAreAnswered() throws Exception
	{
		try (Socket socket = new Socket("localhost", ScenarioServer.PORT))
		{
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
			OutputStream out = socket.getOutputStream();
			assertEquals("ANS_PROTOCOL[OK]", send(in, out, "REQ_SEND_COMMAND_GUI(COMMAND, [VERSION], VALUE=[100] )"));
			assertEquals("ANS_PROTOCOL[KO]", send(in, out, "COMMAND [UNKNOWN] ACTION=[SET]"));
			assertEquals("ANS_PROTOCOL[KO]", send(in, out, "COMMAND [VERSION] VALUE=[101]"));
			Trace.logWarn("a warning between two commands");
			// A warning logged between two commands does not disturb the answer to the next one.
			assertEquals("ANS_PROTOCOL[OK]", send(in, out, "COMMAND [VERSION] VALUE=[99]"));
			assertEquals("ANS_PROTOCOL[KO]", send(in, out, "COMMAND [LOGIN] ACTION=[SET] VALUE=[UserName=preparer Password=secret]"));
			assertEquals("ANS_PROTOCOL[OK]", send(in, out, "COMMAND [LOGOUT] ACTION=[CLIC_L]"));
			// while a scenario runs, confirmations answer by themselves
			assertEquals(JOptionPane.YES_OPTION, MJOptionPane.showConfirmDialog(null, "sure?"));
		}
		// The socket is closed, which ends the scenario mode; waiting here lets the later tests
		// see the program out of it.
		waitForTheScenarioEnd();
	}

	@Test
	void aClickOnTheLoginButtonIsRecordedAsAScenarioLine() throws Exception
	{
		JButton login = UiDriver.find(frame.getContentPane(), JButton.class).stream().filter(b -> "Login".equals(b.getText())).findFirst().get();
		SwingUtilities.invokeAndWait(login::doClick);
		// The recorded log begins with the version line and ends with the login that the click
		// just produced.
		List<String> recorded = recorded();
		assertTrue(recorded.get(0).endsWith("[VERSION] VALUE=[100]"), recorded.toString());
		assertTrue(recorded.get(recorded.size() - 1).contains("[LOGIN] ACTION=[SET] VALUE=[UserName="), recorded.toString());
	}

	@Test
	void theNoLicenceLinkOpensTheLicenceWindow() throws Exception
	{
		JLabel link = link();
		for (MouseListener listener : link.getMouseListeners())
		{
			// Each mouse listener of the link is called directly with a press, on the test thread.
			listener.mousePressed(new MouseEvent(link, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		}
		Frame licences = null;
		// Polls for at most 200 × 50 ms = 10 s for a shown frame with the licence title.
		for (int i = 0; i < 200 && licences == null; i++)
		{
			Thread.sleep(50);
			licences = Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Licences & Information".equals(f.getTitle())).findFirst().orElse(null);
		}
		assertTrue(licences instanceof AcquireModalFrame);
		licences.dispose();
	}

	@Test
	void serverTestAcquireReplaysTheScenariosAndWritesTheirResults() throws Exception
	{
		Path scenarios = Files.createDirectories(install.resolve("scenarios"));
		// good.log has only version commands and must succeed. bad.log's version 999 must be
		// reported as the failing command.
		Files.write(scenarios.resolve("good.log"), "COMMAND [VERSION] VALUE=[100]\nCOMMAND [VERSION] VALUE=[100]\nCOMMAND [VERSION] VALUE=[1]\n".getBytes());
		Files.write(scenarios.resolve("bad.log"), "COMMAND [VERSION] VALUE=[100]\nCOMMAND [VERSION] VALUE=[999]\n".getBytes());
		ServerTestAcquire replay = new ServerTestAcquire();
		replay.init(scenarios.toString());
		assertTrue(replay.connectAcquire());
		assertEquals(ServerTestAcquire.EScenarioResult.SUCCESS, replay.playScenario(scenarios.resolve("good.log").toFile()).value);
		assertEquals(ServerTestAcquire.EScenarioResult.ERROR, replay.playScenario(scenarios.resolve("bad.log").toFile()).value);
		replay.close();
		closeConnection(replay);
		// The replay writes its results to a file whose name begins with testResult_, inside the
		// scenarios folder.
		String result = new String(Files.readAllBytes(scenarios.toFile().listFiles((d, name) -> name.startsWith("testResult_"))[0].toPath()));
		assertTrue(result.contains("Scenario end successfully."));
		assertTrue(result.contains("Error on command : COMMAND [VERSION] VALUE=[999]"));
	}

	@Test
	void scenarioPlayerPlaysAFileWhoseClicksAreRecorded() throws Exception
	{
		Path scenario = Files.write(install.resolve("logout.log"), "COMMAND [VERSION] VALUE=[100]\nCOMMAND [LOGOUT] ACTION=[CLIC_L]\n".getBytes());
		int lines = recorded().size();
		ScenarioPlayer player = new ScenarioPlayer();
		player.connect();
		player.playFile(scenario.toString());
		closeConnection(player);
		List<String> recorded = recorded();
		// Playing the file adds exactly one line, the logout click; its version line is not
		// recorded.
		assertEquals(lines + 1, recorded.size());
		assertTrue(recorded.get(lines).endsWith("[LOGOUT] ACTION=[CLIC_L]"));
	}

	private static JLabel link()
	{
		return UiDriver.find(frame.getContentPane(), JLabel.class).stream().filter(l -> l.getText().contains("No licence available")).findFirst().get();
	}

	private static List<String> recorded() throws Exception
	{
		return Files.readAllLines(install.resolve("tmp/Scenario.log"));
	}

	/** Closes the client's connection; the scenario mode ends with it. */
	private static void closeConnection(Object client) throws Exception
	{
		// Both client types keep their connection in a private field named socket.
		Field connection = client.getClass().getDeclaredField("socket");
		connection.setAccessible(true);
		((Socket) connection.get(client)).close();
		waitForTheScenarioEnd();
	}

	private static void waitForTheScenarioEnd() throws Exception
	{
		// Polls for at most 100 × 20 ms = 2 s.
		for (int i = 0; i < 100 && ScenarioServer.getModeScenario(); i++)
		{
			Thread.sleep(20);
		}
		assertFalse(ScenarioServer.getModeScenario());
	}

	private static String send(BufferedReader in, OutputStream out, String line) throws Exception
	{
		// Each command is one line out and is answered by one line back.
		out.write((line + "\n").getBytes());
		out.flush();
		return in.readLine();
	}
}
