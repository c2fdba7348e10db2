/*
 * Replays a scenario file against a running ScenarioServer: main connects to the local port and
 * sends the file line by line, waiting for the server's answer before sending the next line.
 */
package fr.m2m.scenario.server;

import fr.deli.application.errtrace.AppliException;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.Socket;

/**
 * Classe de jeu des scénario
 */
public class ScenarioPlayer {

	Socket socket;
    private DataInputStream  inputStream;
    private DataOutputStream outputStream;
    
	public static void main(String[] args) {
        try {
        	ScenarioPlayer scPlayer =  new ScenarioPlayer();
        	
        	scPlayer.connect();
        	
        	//TODO mettre autre chose que le nom de fichier en dur ...
        	scPlayer.playFile(args[0]);
        }
        catch (IOException ioe) {
            new AppliException(ioe).process();
        }
	}

	public void connect() throws IOException {
        // Only the loopback address is used, so the server must run on the same machine.
        socket 			= new Socket("127.0.0.1",ScenarioServer.PORT);
        inputStream 	= new DataInputStream(socket.getInputStream());
        outputStream	= new DataOutputStream(socket.getOutputStream());
	}
	
	public void playFile(String file) throws IOException {
		FileReader fReader = new FileReader(new File(file));
		BufferedReader bReader = new BufferedReader(fReader);
		//Lecture première ligne
		String line = bReader.readLine();
		// The first line is read and dropped; ScenarioLogger writes the VERSION command there, so
		// it is not sent.
		line = bReader.readLine();
		while(line!=null){
			outputStream.writeBytes(line + "\n");
			// The answer line, OK or KO, is read only to keep the exchange in lockstep; its
			// content is ignored.
			inputStream.readLine();
			line = bReader.readLine();
		}
		bReader.close();
		fReader.close();
	}
}
