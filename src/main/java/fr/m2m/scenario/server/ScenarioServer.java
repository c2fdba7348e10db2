/*
 * Lets a TCP client drive the GUI: launch listens on a fixed port and a background thread accepts
 * connections, each served on its own thread. A session reads CR- or LF-terminated lines, strips
 * the optional REQ_SEND_COMMAND_GUI prefix, finds the command by its COMMAND value in the shared
 * provider, runs it and answers ANS_PROTOCOL[OK] or ANS_PROTOCOL[KO]. During a session a static
 * flag is set and dialog trace listeners give way to one whose messages turn a result into KO.
 * GOODBYE closes the application and exits.
 */
package fr.m2m.scenario.server;

import fr.deli.application.errtrace.AppliException;
import fr.deli.application.errtrace.DefaultTraceListenerDialog;
import fr.deli.application.errtrace.Trace;
import fr.deli.application.errtrace.TraceListener;
import fr.deli.application.main.Application;
import fr.deli.application.main.ApplicationServeur;
import fr.m2m.application.IApplicationCloseable;
import fr.m2m.lib.tools.ToolThread;
import fr.m2m.scenario.IScenarioCommand;
import fr.m2m.scenario.ScenarioCommandManager;
import fr.m2m.scenario.ScenarioCommandTools;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;

public class ScenarioServer {

	ServerSocket serverSocket;
	public final static int PORT = 40201;
	private final static byte BYTE_CR	= 0x0D;
	private final static byte BYTE_LF   = 0x0A;
	
	public static final String REQ_SEND_CMD = "REQ_SEND_COMMAND_GUI";
	public static final String REQ_GOODBYE = "GOODBYE";
	
	/**
	 * Static and shared by all sessions; set when a session starts, cleared when it ends, and read
	 * through getModeScenario.
	 */
	private static boolean modeScenario = false;
	private ScenarioTraceListener traceListener;
	
	public void launch() {
		try {
			serverSocket =  new ServerSocket(PORT);
			CreationSocket sock = new CreationSocket();
			Thread thSock = new Thread(sock);
			thSock.start();
		}
		catch (IOException ioe) {
            new AppliException(ioe).process();
		}
	}
	
	private class CreationSocket implements Runnable {

		public void run() {
			try {
				while(true){
					// Blocks until a client connects; an IOException from accept ends the loop and
					// the thread without any report.
					Socket socket = serverSocket.accept();
					ScenarioSocket thSocket = new ScenarioSocket(socket);
					Thread thComm = new Thread(thSocket);
					thComm.start();
				}
			}
			catch (IOException e) {
				/* quite */
			}
			
		}		
	}
	
	private class ScenarioSocket implements Runnable {

        private final Socket 			socket;
        private DataInputStream  		inputStream;
        private DataOutputStream 		outputStream;
        private String					currentCommand;
        private IScenarioCommand.CommandResult 			commandStatus;
        
        public ScenarioSocket(Socket socket) {
        	this.socket = socket;
        }
       
        public void run() {
            try {
                inputStream 	= new DataInputStream(socket.getInputStream());
                outputStream	= new DataOutputStream(socket.getOutputStream());
                modeScenario=true;
                
                   // On supprime les listeners DefaultTraceListenerDialog pour éviter les popups ...
                   ArrayList<TraceListener> list = Trace.getTraceListeners();
                   for(TraceListener tl:list){
                	   if ( tl instanceof DefaultTraceListenerDialog ){
                    	   Trace.removeTraceListener(tl);
                       }                   
                   }
                   // The replacement listener stores the last traced message, which executeCommand
                   // reads to turn a result into KO.
                   traceListener = new ScenarioTraceListener();
                   Trace.addTraceListener(traceListener);
                   
                while (true) {
                	IScenarioCommand command = decodeCommand();
                    // A line that names no registered command gets a KO answer and the session
                    // keeps reading; only GOODBYE leaves command null with currentCommand equal to
                    // GOODBYE.
                    if (command == null && !REQ_GOODBYE.equals(currentCommand)) {
                        commandStatus = IScenarioCommand.CommandResult.KO;
                        sendResponse();
                        continue;
                    }
                    if (command == null) {
                        Application app = ApplicationServeur.getApplication();
                        // The application is closed only if it implements IApplicationCloseable;
                        // the process exits in either case.
                        if (app instanceof IApplicationCloseable) {
                            ((IApplicationCloseable) app).close();
                        }
                        System.exit(0);
                        break;
                    }
                    executeCommand(command);
                    sendCommandResult(command);
                }
            }
            catch (IOException ioe) {
                // I/O errors are reported only while the socket reports being connected; either
                // way the flag is then cleared and the socket closed.
                if (socket.isConnected()) {
                    new AppliException(ioe).process();
                }
            }
            modeScenario=false;
            try {
                socket.close();
            }
            catch (IOException ioe) {
            }
        }
        
        byte[] tabByteRead = new byte[4096];
        
        protected IScenarioCommand decodeCommand() throws IOException {
        	int pos=0;
        	while(true){
        		tabByteRead[pos] = inputStream.readByte();
        		
        		// A CR or LF with nothing before it is overwritten at index 0 and skipped, so CRLF
        		// endings and blank lines never yield an empty command.
        		if((tabByteRead[pos]==ScenarioServer.BYTE_CR) || (tabByteRead[pos]==ScenarioServer.BYTE_LF)  ){
        			if(pos>0){
		        		currentCommand = new String(tabByteRead,0,pos+1);
		        		currentCommand = getCommandAcquireFromSDT(currentCommand);
		                if (currentCommand.equals(REQ_GOODBYE)) {
		                    return null;
		                }
		                // The ID is the bracketed value after COMMAND; an ID with no registered
		                // command makes this return null.
		                String id = ScenarioCommandTools.getCommandId(currentCommand);
		            	return ScenarioCommandManager.getCommandProvider().getCommand(id);
        			}
        		}
        		else{
        			pos++;
        		}
        	}
        	
        }
        
        /**
         * Example: a line starting with REQ_SEND_COMMAND_GUI, still holding its terminator, loses
         * the prefix, keeps the text from the first '[' and drops its last two characters; a line
         * starting with GOODBYE becomes exactly GOODBYE, and any other line is returned whole.
         */
        protected String getCommandAcquireFromSDT(String commandSDT){
        	if (commandSDT.startsWith(REQ_SEND_CMD)) {
        		int index = REQ_SEND_CMD.length();
        		commandSDT = commandSDT.substring(index);
        		index =  commandSDT.indexOf("[");
        		if (index >= 0)
        			commandSDT = commandSDT.substring(index,commandSDT.length()-2);
        	}  
        	else if (commandSDT.startsWith(REQ_GOODBYE)) {
        		return REQ_GOODBYE;
        	}

        	return commandSDT;
        }
        
        protected void executeCommand(final IScenarioCommand scCommand) {
        	traceListener.resetException();
        	try {
	        	// The command runs through ToolThread.runAndWait and stores its result in
	        	// commandStatus from inside the Runnable; an exception from that call makes the
	        	// result KO.
	        	ToolThread.runAndWait(new Runnable() {
	
					public void run() {
						commandStatus = scCommand.execute(currentCommand);
					}
	        	});
        	}catch (Exception exc) {
        		commandStatus = IScenarioCommand.CommandResult.KO;
        	}
        	
        		   // Any message traced since resetException forces KO, whatever execute returned.
        		   if (traceListener.exception !=null ){
        			   commandStatus = IScenarioCommand.CommandResult.KO;
        		   }

        }
        
        byte[] tabResult = new byte[4096];
        
        protected void sendCommandResult(IScenarioCommand command) throws IOException {

        	sendResponse();
        } 
        
        /**
         * Envoi la réponse correspondat à la commande ANS_PROTOCOL[OK]
         * 					
         */
        protected void sendResponse() throws IOException {
        	// Example: status OK sends the 17 bytes ANS_PROTOCOL[OK] plus newline; any other
        	// status, null included, sends KO.
        	String res = "ANS_PROTOCOL[";
        	if(commandStatus == IScenarioCommand.CommandResult.OK)
        		res +="OK]"+"\n";
        	else
        		res +="KO]"+"\n";
      		
        	char[] tabCh = res.toCharArray();
		
        	for(int i=0;i<tabCh.length;i++){
        		// Each char is narrowed to one byte, which holds because the reply is plain ASCII.
        		tabResult[i] = (byte)tabCh[i];   			
        	}
      
        	outputStream.write(tabResult,0,tabCh.length);
        }
	}

	public static boolean getModeScenario() {
		return modeScenario;
	}
	
	/**
	 * Collects traced messages during a session; only the latest is kept, and it is cleared before
	 * each command.
	 */
	private class ScenarioTraceListener implements TraceListener {

		String exception;
		
		public void log(String mess, int level) {
			exception= mess;
		}

		public int getLogMask() {
			return 3;
		}
		
		/**
		 * Resetter les exception enregistrées.
		 */
		public void resetException(){
			exception = null;
		}
	}
}
