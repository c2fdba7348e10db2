/*
 * Replays scenario files against a locally running acquisition server over a TCP socket and logs
 * each outcome to a timestamped result file. main collects the ".log" files under the root path
 * and opens the log with init. For each file it may start the server through a batch script in a
 * command shell, connects with connectAcquire, then calls playScenario. playScenario sends each
 * line, rewritten by constructLine and getLoadCommandLocal, and waits for a reply containing "OK";
 * a failed scenario disconnects and forces a reconnection before the next file. The socket
 * streams, log writer and current scenario are shared instance state, so init and connectAcquire
 * must run before playScenario.
 */
package fr.m2m.scenario.server;

import fr.deli.java.io.DFile;
import fr.m2m.lib.tools.ToolThread;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 *  Lorsque que le ServerAcquire est lancé, il écoute sur le port suivant :
 *  - 40201 : SDT
 *  
 * Ce main envoie un jeu de scénario défini dans le chemin passé en paramètre.
 * Pour chaque fichier de commande:
 *  - Si le ServerAcquire n'est pas lancé, ce main lance une instance du ServerAcquire en utilisant le script Go_Multi2000_dev.bat ou Go_Acquire_Simulation.bat si le paramètre modeVersion est spécifié
 *  - Ce main lance le scénario
 *  - Si le scénario a réussi, il continue sinon, il se déconnecte du ServerAcquire et le relance pour le scénario suivant
 * 
 */

public class ServerTestAcquire {
    /**
     * Either byte ends a reply line read by playScenario.
     */
    private final static byte BYTE_CR = 0x0D;
    private final static byte BYTE_LF = 0x0A;

    /**
     * Opened by connectAcquire and closed by deconnectAcquire; playScenario uses the two stream
     * wrappers built on it.
     */
    Socket socket;
    private DataInputStream inputStream;
    private DataOutputStream outputStream;
    /**
     * Opened by init and closed by close; logOutputWrite needs it open.
     */
    FileWriter logOutput;

    /**
     * Scenario being played, kept so getLoadCommandLocal can look for files in its folder.
     */
    File scenarioCour;
    
    public enum EScenarioResult {
    	SUCCESS,
    	ERROR
    };

    /**
     * Outcome of playScenario; exc is set only when an exception aborted the scenario, not when a
     * reply lacked "OK".
     */
    public static class ScenarioResult {
    	public EScenarioResult value;
    	public Exception exc;
    };
    
    public static void main(String[] args) {
        String rootPath = "R:\\Recherche & Developpement\\PROJETS\\Acquire\\05- TESTS ET VALIDATION\\01- SDT\\02 - Scénarios et sequences\\Acquire_1.1";
        String acquirePath = System.getProperty("user.dir");

        // When started from the tools module folder, the base path moves up two levels to the
        // parent project.
        if (acquirePath.endsWith("M2mLargeDeviceTools")) {
        	File ff = new File(acquirePath);
        	acquirePath = ff.getParentFile().getParent();
        }
        
        // "modeVersion" picks the simulation script and keeps the base path as is, "testPath="
        // replaces the root folder, and "noAcquire" skips starting the server and lets the
        // connection retries run without a live process.
        boolean modeVersion = false;
        boolean lanceAcquire = true;
        if (args != null) {
            for (String arg : args) {
            	if (arg.equalsIgnoreCase("modeVersion"))
            		modeVersion = true;
            	
            	System.out.println("Arg : " + arg);
            	if (arg.startsWith("testPath="))
            		rootPath = arg.substring("testPath=".length());
            	if (arg.equalsIgnoreCase("noAcquire"))
            		lanceAcquire = false;
            }
        }
        
        System.out.println("RootPath for tests = " + rootPath);

        if (!modeVersion)
        	acquirePath = acquirePath + "\\dev\\scripts\\go";
        System.out.println ("--------  PATH : " + acquirePath);
        
        String[] command = new String[] {"cmd"};
        
        ServerTestAcquire sdt = new ServerTestAcquire();
        ArrayList<File> list = sdt.createListFile(rootPath);
        ScenarioResult scenarioResult;
        boolean oneError = false;
        // True whenever a new connection is needed, at start and after a failed scenario;
        // lanceAcquire only decides whether the script is run.
        boolean launchAcquire = true;
        try {
        	sdt.init(rootPath);
        }  catch (Exception exc) {
        	exc.printStackTrace();
        }
        for (File ff : list) {
        	try {
        		// A shell starts for every file with the script folder as working directory, but
        		// the script name is written to it only when a launch is due.
        		Process p = Runtime.getRuntime().exec(command, null, new File(acquirePath));
        		
        		if (lanceAcquire && launchAcquire) {
        			// The shell's output and error are drained on their own threads so its pipes
        			// cannot fill and stall it.
        			new Thread(new SyncPipe(p.getErrorStream(), System.err)).start();
        			new Thread(new SyncPipe(p.getInputStream(), System.out)).start();
        			PrintWriter stdin = new PrintWriter(p.getOutputStream());

        			String script = "Go_Multi2000_dev.bat";
        			if (modeVersion)
        				script = "Go_Acquire_Simulation.bat";
        			stdin.println(script);
        			// Closing stdin leaves the shell with this single command; main then waits 6 s
        			// before connecting.
        			stdin.close();
        			
        			Thread.sleep(6000);
        		}
        		
        		// Test de connection
        		if (launchAcquire) {
        			int nbConnect = 0;
        			boolean isConnected = false;

        			// Up to 10 attempts 3 s apart, about 30 s in all; when the server was
        			// launched, the loop also stops once the shell has exited, and failure ends
        			// the program with code -1.
        			while((!lanceAcquire || p.isAlive()) && nbConnect < 10) {
        				if (sdt.connectAcquire()) {
        					isConnected = true;
        					break;
        				}
        				Thread.sleep(3000);
        				nbConnect++;
        			}
        			if (!isConnected) {
        				System.out.println("Erreur lors de la connection : " + nbConnect + "   - " + p.isAlive());
        				System.exit(-1);
        			}
        			launchAcquire = false;
        		}
        		scenarioResult = sdt.playScenario(ff);
        		// A failure closes the connection and sets launchAcquire, so the next file
        		// reconnects after a 15 s pause; a success pauses 0.5 s.
        		if (scenarioResult.value == EScenarioResult.ERROR) {
        			oneError = true;
        			sdt.deconnectAcquire();
        			launchAcquire = true;   
        			
        			ToolThread.sleep(15000);
        		}
        		else
        			ToolThread.sleep(500);
        	}
        	catch(Exception exc) {
        		System.out.println("EXCEPTION !!!");
        		exc.printStackTrace();
        	}
        }
        try {
        	sdt.close();
        	// The connection is still open only if the last scenario succeeded; exit code -3 then
        	// reports that at least one scenario failed.
        	if (!launchAcquire) {
        		sdt.deconnectAcquire();
        	}
        }
        catch (Exception exc) {}
        if (oneError)
        	System.exit(-3);
    }

    private String getCurrentDate (String f) {
        DateFormat dateFormat = new SimpleDateFormat(f);
        Date date = new Date();
        return dateFormat.format(date);
    }


    private void logOutputWrite (String trace) throws IOException {
        // Each entry gets an "[HHmmss]" prefix and is flushed at once, so the file is current even
        // if the run is killed.
        logOutput.write("[" +getCurrentDate("HHmmss") + "]" + trace);
        logOutput.flush();
    }
    public void init(String rootPath) throws IOException {
        File logFile = new File(rootPath, "testResult_" + getCurrentDate("yyyyMMdd_HHmmss") + ".txt");
        logOutput = new FileWriter(logFile);
    }

    public void close () throws IOException {
        logOutput.close();
    }

    /**
     * Recursive walk collecting non-directory files ending in ".log" at any depth; a root that is
     * not a directory gives an empty list.
     */
    public ArrayList<File> createListFile (String rootPath) {
        ArrayList<File> listFile = new ArrayList<>();
        File fileRoot = new DFile(rootPath);
        File[] listFiles;

        if (fileRoot.isDirectory()) {
            listFiles = fileRoot.listFiles();
            for (File file : listFiles) {
                if (!file.isDirectory() && file.getName().endsWith(".log"))
                    listFile.add(file);
                else if (file.isDirectory())
                    listFile.addAll(createListFile(file.getAbsolutePath()));
            }
        }
        return listFile;
    }
    
    public ScenarioResult playScenario (File scenario) {
    	ScenarioResult res = new ScenarioResult();
    	res.value = EScenarioResult.SUCCESS;
    	try {
    		scenarioCour = scenario;
    		
    		logOutputWrite("Start playing scenario : " + scenario.getAbsolutePath() + "\n");
    		FileReader fReader = new FileReader(scenario);
    		BufferedReader bReader = new BufferedReader(fReader);
    		// The first line of the scenario is read and discarded; sending starts at the second
    		// line.
    		String line = bReader.readLine();
    		line = bReader.readLine();
    		byte [] tabByteRead = new byte [2048];
    		String result;
    		boolean error = false;

    		while (line != null) {
    			String lineSend = constructLine(line);
    			outputStream.write(lineSend.getBytes());
    			int pos=0;
    			// A terminator at position 0 is overwritten by the next byte, so a CR+LF pair or
    			// blank lines between replies are skipped.
    			while (true) {
    				tabByteRead[pos] = inputStream.readByte();
    				if (tabByteRead[pos] == BYTE_CR || tabByteRead[pos] == BYTE_LF) {
    					if (pos > 0) {
    						result = new String (tabByteRead, 0 , pos+1);
    						// Any reply that contains "OK" anywhere, terminator included in the
    						// string, counts as accepted.
    						if (result.indexOf("OK") < 0) {
    							logOutputWrite("Error on command : " + line + ", result = " + result + "\n");
    			    			res.value = EScenarioResult.ERROR;
    							error = true;
    							break;
    						}
    						// The next line is read only after an accepted reply, so each command
    						// waits for its answer.
    						ToolThread.sleep(500);
    						line = bReader.readLine();
    						break;
    					}
    				}
    				else
    					pos++;
    			}
    			if (error)
    				break;
    		}
    		if (!error)
    			logOutputWrite("Scenario end successfully.\n");
    		bReader.close();
    		fReader.close();
    		
    	} catch (Exception ex) {
    		// Any exception, such as end of stream on the socket or a missing file, marks the
    		// scenario ERROR.
    		res.exc = ex;
			res.value = EScenarioResult.ERROR;
		}
    	return res;
    }
    
    /**
     * For "COMMAND[X] a=b" the result is "REQ_SEND_COMMAND_GUI(COMMAND, [X],  a=b )\n"; a line not
     * starting with COMMAND becomes "REQ_SEND_COMMAND_GUI( )\n".
     */
    public String constructLine(String lineScenario) {

    	lineScenario = getLoadCommandLocal(lineScenario);
    	
    	String line = "REQ_SEND_COMMAND_GUI(";
    	
    	if (lineScenario.startsWith("COMMAND")) {
    		line += "COMMAND, ";
    		int indexStart = lineScenario.indexOf("[");
    		int indexEnd = lineScenario.indexOf("]");
    		
    		line += lineScenario.substring(indexStart, indexEnd+1)  + ", ";
    		indexStart = indexEnd+1;
    		line += lineScenario.substring(indexStart);
    	}
    	line += " )\n";
    	return line;
    }
    
	/**
	 * For a MAIN_LOAD line whose VALUE=[path] does not exist, a file with the same name in the
	 * scenario's folder replaces it if present, and text after the closing bracket is dropped;
	 * scenarioCour must already be set.
	 */
	String getLoadCommandLocal (String lineScenario) {
    	
    	if (lineScenario.indexOf("MAIN_LOAD") < 0)
    		return lineScenario;
    	
    	String val = "VALUE=[";
    	int index = lineScenario.indexOf(val);
    	int indexEnd = lineScenario.indexOf ("]", index);
    	
    	String chemin = lineScenario.substring(index+val.length(), indexEnd);
    	
    	File file = new File (chemin);
    	if (file.exists())
    		return lineScenario;
    	
    	String nameLocal = scenarioCour.getParent() + "\\" + file.getName();
    	
    	file = new File (nameLocal);
    	if (!file.exists())
    		return lineScenario;
    	
    	String lineResult = lineScenario.substring (0, index+val.length());
    	lineResult += nameLocal + "]";
    	
    	return lineResult;
	}
	
    /**
     * Returns false instead of throwing, so main can retry.
     */
    public boolean connectAcquire() {
    	try {
    		socket = new Socket("127.0.0.1", ScenarioServer.PORT);
    		inputStream = new DataInputStream(socket.getInputStream());
    		outputStream = new DataOutputStream(socket.getOutputStream());
    		
    		return true;
    	}
    	catch (java.io.IOException ioe) {
    		return false;
    	}
    }
    
    public boolean deconnectAcquire() {
    	try {
    		// The 100 ms pause comes before closing the socket; any failure is reported as false.
    		String goodbye = "GOODBYE\n";
    		outputStream.write(goodbye.getBytes());
    		Thread.sleep(100);
    		socket.close();
    		return true;
    	}
    	catch (java.io.IOException ioe) {
    		return false;
    	}
    	catch (Exception ioe) {
    		return false;
    	}
   }

    /**
     * Copies one stream to another until end of stream, forwarding the shell's output to the
     * console.
     */
    private static class SyncPipe implements Runnable
    {
        public SyncPipe(InputStream istrm, OutputStream ostrm) {
            istrm_ = istrm;
            ostrm_ = ostrm;
        }
        public void run() {
            try
            {
                final byte[] buffer = new byte[1024];
                for (int length = 0; (length = istrm_.read(buffer)) != -1; )
                {
                    ostrm_.write(buffer, 0, length);
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        private final OutputStream ostrm_;
        private final InputStream istrm_;
    }    
}
