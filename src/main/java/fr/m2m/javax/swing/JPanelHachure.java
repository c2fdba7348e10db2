package fr.m2m.javax.swing;

import fr.m2m.acquire.ui.AcquireColors;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;

public class JPanelHachure extends M2mJPanel {
	private int sizeHachure =-1;
	public 	JPanelHachure(){
		super();
	}
	
	public 	JPanelHachure(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}
	
	public  JPanelHachure(LayoutManager layout,boolean isDoubleBuffered) {
		super(layout,isDoubleBuffered);
	}
	
	public 	JPanelHachure(LayoutManager layout) {
		super(layout);
	}
	
	public void initBackGround() {
		this.setBackground(AcquireColors.colorBackground);
	}
	
	 protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2d = (Graphics2D)g;
		  int  height = this.getHeight();
		  int  width  = this.getWidth();
		  // A negative size, the default -1, makes the band the full height. For example, height
		  // 40 and width 100 give lines starting at x = -40, -25, and so on up to 95, ten lines in
		  // all.
		  int size = sizeHachure;
		  if (size<0){
			  size = height;
		  }
		  int posInitH = height-size;
		  g2d.setColor(AcquireColors.colorHachure);
		  int  posX = -size ;
		  int deltaX = 15;
		  while (posX<width){
			  g2d.drawLine(posX,posInitH,posX+size,height);
			  posX+=deltaX;
		  }
	 }
	 public void setSizeHachure(int size) {
		 sizeHachure = size;
	 }
}
