/*
 * Lazily created singleton that holds GameThreadListener objects in a first-in, first-out
 * LinkedList. addInQueue appends to the end of the list. getQueue returns the stored queue itself,
 * so any change made through it alters the manager's contents.
 */
package com.dalrinor.tapfish.common;

import java.util.LinkedList;
import java.util.Queue;

public class GameThreadQueueManager {
	
	private static GameThreadQueueManager gameThreadQueueManager = null;
	
	private Queue<GameThreadListener> gameThreadListenerQueue = new LinkedList<GameThreadListener>();
	
	private GameThreadQueueManager() {
		
		
		
	}
	
	public static GameThreadQueueManager getInstance(){
		
		if(gameThreadQueueManager == null) {
			gameThreadQueueManager = new GameThreadQueueManager();
		}
		return gameThreadQueueManager;
	}
	
	public void addInQueue(GameThreadListener gameThreadListener) {
		
		gameThreadListenerQueue.add(gameThreadListener);
		
	}
	
	public Queue<GameThreadListener> getQueue() {
		return gameThreadListenerQueue;
	}

}
