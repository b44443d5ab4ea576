/*
 * Holds one bubble fish event's configuration and runtime state. init splits the event state text
 * at ">>section_name" markers and hands each section to a parser of comma-separated rows, which
 * fill the price and timing fields, the artifact, collection, special item and evolution
 * probability maps, and the leaderboard's reward tiers. During play, the evolution lookups turn
 * the probability rows into special items, DropFreeBubbleFishZ paces free fish drops with a timer
 * kept in the inherited timer map and scheduler, and a concurrent map tracks blinking fish for
 * each tank. Parse order matters: collections and tier rewards look up artifacts, collections need
 * a count read from the general section, and evolution lookups need the special items loaded.
 */
package com.dalrinor.tapfish.bubblefishevent.model;

import android.util.Log;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.gapi.common.Gapi;
import com.dalrinor.gapi.common.logger.GapiLog;
import com.dalrinor.gapi.event.Event;
import com.dalrinor.gapi.event.EventHandler;
import com.dalrinor.gapi.event.TimedEvent;
import com.dalrinor.gapi.event.state.EventState;
import com.dalrinor.gapi.gamestore.models.IStoreItemModel;
import com.dalrinor.gapi.leaderboard.LeaderBoard;
import com.dalrinor.gapi.leaderboard.LeaderBoardTierModel;
import com.dalrinor.gapi.preferences.TFPreferencesManager;
import com.dalrinor.gapi.preferences.TFSharedPreferences;
import com.dalrinor.tapfish.bubble.BubbleEventTimer;
import com.dalrinor.tapfish.bubble.FreeFishDropTimer;
import com.dalrinor.tapfish.bubble.TankBlinkingFishModel;
import com.dalrinor.tapfish.bubblefishevent.state.CollectionsRewardTable;
import com.dalrinor.tapfish.common.BubbleFishManager;
import com.dalrinor.tapfish.common.SocialManager;
import com.dalrinor.tapfish.common.TankManager;
import com.dalrinor.tapfish.common.util.GameTimeUtil;
import com.dalrinor.tapfish.deepdive.model.SpecialItem;
import com.dalrinor.tapfish.event.handler.EventManager;
import com.dalrinor.tapfish.event.model.Artifact;
import com.dalrinor.tapfish.event.model.ArtifactFactory;
import com.dalrinor.tapfish.event.model.Collectible;
import com.dalrinor.tapfish.event.model.TargetCollection;
import com.dalrinor.tapfish.leaderboard.LeaderBoardDataDelegate;
import com.dalrinor.tapfish.user.UserManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Fields not declared here, such as timerEvent, bottomPopupImageId, topPopupImageId and
 * maxLeaderboardScore, come from Event and are set by this class's constructor and parsers.
 */
public class BubbleFishEvent extends Event {

    /**
     * The price fields below are filled by parseGeneralAttributes from key,value rows. Each
     * "...In" string is the token read after its key, and the matching int is the parsed number.
     */
    private String                                         gaurnteeTransformPriceIn                  = null; 
    private int                                            gaurnteeTransformPrice                    = 0;
    private String                                         speedUpPriceIn                            = null;
    private int                                            speedUpPrice                              = 0;
    private int                  								maxFishZ                             = 0;//max number of free BubbleFishZ
    private int                  								freeFishDropTimeInMin                = 0;//time duration for which you need to wait to get a free free BubbleFishZ
    /**
     * Holds the three numbers from the free_fish_special_item value written as "x_y_z". init
     * allocates the array as zeros before parsing, and the array keeps those zeros if the value
     * does not split into exactly three parts.
     */
    private int[]                								freeFishSpecialItem                       = null;
    private boolean                                             isGaurnteeTransformSaleOn                 = false;
    private int                                                 gaurnteeTransformSalePrice                = 0;
    private String                                           gaurnteeTransformSalePriceIn              = null;
    private boolean                                             isSpeedUpSaleOn                           = false;
    private int                                                 speedUpSalePrice                          = 0;
    private String                                           speedUpSalePriceIn                        = null;

    /**
     * Popup timing and count values read from the general section; this class only stores and
     * returns them.
     */
    private int                                             invisibleTimeOfPopUpInSec                 = 0;
    private int                                             visibleTimeOfPopUpInSec                   = 0;
    private int                                             displayCountOfPopUp                       = 0;

    /**
     * Keyed by artifact id. init creates it empty, and parseArtifacts fills it before
     * parseCollections and parseTierReawardsInfo look artifacts up in it.
     */
    private HashMap<String, Artifact>                       artifacts                                 = null;
    /**
     * Keyed by trimmed item name and filled by initSpecialItems. Evolution lookups go from an item
     * id to a name through getSpecialItemNameById, then from the name to an item through this map.
     */
    private HashMap<String, SpecialItem>                    specialItem                               = null;
    /**
     * Keyed by the source fish id, with one entry for each contiguous group of probability rows.
     */
    private HashMap<Integer, EventFishEvolutionProbabilities> fishProbabilities                       = null;
    /**
     * Stays null until parseCollections runs with a positive no_of_target_collections.
     */
    private ArrayList<TargetCollection>                     targetCollections                         = null;

    //store all evolved fish/or clam ready to blink
    private Map<Integer, TankBlinkingFishModel>             blinkingBubbleZFishes                         = null;
    /**
     * Read by parseCollections, so parseGeneralAttributes has to set it first; a value of zero or
     * less leaves targetCollections null.
     */
    private int                                             noOfTargetCollections                     = 0;
    private int                                             timeBeforeEventExpireNotifactionInMin     = 0;
    private int                                             noOfFishDropAfterLove                     = 0;
    private int                                             timeAfterLoveNotificationInHrs            = 0;
    private boolean                                         isTutorialCompleted                       = false;      //flag to check if tutorial is completed or not
    /**
     * The current free drop timer. It is also stored in the inherited timer map under
     * "freeBubbleFishDropTime", and removeFreeFishTimer finds it through that map entry.
     */
    private FreeFishDropTimer                           freeFishTimer                             = null;
    private int 											evolvedFishDirection 				 	  = 0;
    private StoreVirtualItem								removeableFish							  = null;
    /**
     * Created and registered with the scheduler in the constructor; replacing it through
     * setBlinkingTimer neither registers nor unregisters anything.
     */
    private BubbleEventTimer 								blinkingTimer							  = null;
	/**
	 * Set only from the evolution_failure_points row and exposed read-only.
	 */
	private int 											evolutionFailurePoints					  = 0;
	private int 											mostRecentCollectionCompleted 			  = 0;

	/*-----------------------------------------------------------------------------
	 * Constructor
	 * ----------------------------------------------------------------------------*/
    public BubbleFishEvent(final IStoreItemModel model) {
		super(model, new LeaderBoardDataDelegate());
		// timerEvent gets a new empty map, so the "freeBubbleFishDropTime" key that
		// removeFreeFishTimer looks for starts out absent.
		timerEvent = new HashMap<String, TimedEvent>();
		// The backing ConcurrentHashMap lets keys be iterated and removed while other threads
		// update the map, without ConcurrentModificationException. It rejects null keys and
		// values, so putting a null model throws NullPointerException.
		this.blinkingBubbleZFishes = Collections.synchronizedMap(new ConcurrentHashMap<Integer, TankBlinkingFishModel>());
		// The blinking timer starts at the current game time with an argument of 1 and is
		// registered at once. It stays scheduled until removeBlinkingTimer unregisters it.
		this.blinkingTimer = new BubbleEventTimer(1L, GameTimeUtil.getInstance().getCurrentTime());
		this.getTimedEventScheduler().addTimedEvent(blinkingTimer);
	}

	/*-----------------------------------------------------------------------------
	 * IterateBlinkingFishes
	 * Return number of blinking bubbleZFishes for a given tank
	 * ----------------------------------------------------------------------------*/
    
    private int IterateBlinkingFishes(int tankId){

    	// Counts fish whose time since birth is strictly greater than their blinking time; a
    	// tankId of -1 counts every tank. Example: with birth 1000 and blinking time 300, a
    	// current time of 1400 gives an elapsed 400, which counts, while 1300 gives exactly 300,
    	// which does not.
    	int count = 0;
    	Iterator<Integer> iterator = blinkingBubbleZFishes.keySet().iterator();
    	while(iterator.hasNext()){
    		Integer key = iterator.next();
    		// The backing map holds no null values, so null here means another thread removed the
    		// entry after its key was read.
    		if(blinkingBubbleZFishes.get(key)==null)
    			continue;
			
    		//only blinking fish for a tank
    		if(tankId!=-1 && tankId != blinkingBubbleZFishes.get(key).getTankId())
    			continue;
    		
    		long blinkingTime = blinkingBubbleZFishes.get(key).getBlinkingTime();
    		long birthTime = blinkingBubbleZFishes.get(key).getBirthTime();

    		if((GameTimeUtil.getInstance().getCurrentTime() - birthTime) > blinkingTime){
    			count++;
    		}
    	}
        return count;
    }

	/*-----------------------------------------------------------------------------
	 * Returns evolved BubbleFishZ special item using the probability table
	 * ----------------------------------------------------------------------------*/
    private SpecialItem guranteedTransform(EventFishEvolutionProbabilities fishProbabilities){

        // Makes a weighted pick over the weights' own total: a random number below the sum selects
        // the first index whose running sum exceeds it. Example: weights 60, 30 and 10 sum to 100;
        // a draw of 75 passes 60 and stops at 90, which chooses index 1 and its evolved fish id.
        SpecialItem si=null;

        // With no table or no weight list it returns null instead of picking.
        if(fishProbabilities == null || fishProbabilities.getProbability() == null)
                return si;

        ArrayList<Integer> probabilities= fishProbabilities.getProbability();

        int sum=0;
        for(int i=0; i<probabilities.size(); i++){
                sum += probabilities.get(i);
        }

        // A new Random, seeded with the current millisecond, is built on each call.
        Random rand = new Random(System.currentTimeMillis());

        // A total of zero, including the total of an empty list, makes nextInt throw
        // IllegalArgumentException.
        int select =rand.nextInt(sum);
        sum=0;

        int i;
        for(i=0; i< probabilities.size(); i++){
                sum +=probabilities.get(i);
                if(select<sum){
                        break;
                }
        }

        // With a positive total the loop stops before the end. The chosen evolved id is turned
        // into a name and then into a special item, so an id with no matching item yields null.
        if(i<probabilities.size()){
                String evolvedFishName= getSpecialItemNameById(fishProbabilities.getEvolvedFishId().get(i));
                si=specialItem.get(evolvedFishName);
        }
        return si;
    }


	/*-----------------------------------------------------------------------------
	 * initSpecialItems
	 * ----------------------------------------------------------------------------*/
	private void initSpecialItems(String specialItemString){
		// Rows before the "evolvable" header are skipped. After it, each row is
		// name,itemId,clamValue,evolveTime,regenInterval,evolvable and becomes one SpecialItem.
		StringTokenizer lines, tokens;
		boolean specialItemsPart = false;

		try{
		     // "&#x0A;" is the XML-escaped line feed. Rows arrive with it in place of real
		     // newlines, so it has to be replaced before the text is split into lines.
		     specialItemString = specialItemString.replaceAll("&#x0A;", "\n");

		        //tokenize line by line
		        lines = new StringTokenizer(specialItemString,"\n");
		        while(lines.hasMoreTokens())
		        {
		            // get the next line, tokenize it by comma
		        	String line= lines.nextToken();
		            tokens = new StringTokenizer(line,",");
		            // parse data from tokens
		            while (tokens.hasMoreTokens())
		            {
	                    String token = tokens.nextToken();
	                	// The header row's other tokens are dropped. The next line is read at
	                	// once, and its first token falls through to the data branch below in this
	                	// same pass. A header on the last line makes nextToken throw, which is
	                	// reported as a parse failure.
	                	if (token.equalsIgnoreCase("evolvable")) {
	                    		specialItemsPart=true;
	                    		line= lines.nextToken();
	                    		tokens = new StringTokenizer(line,",");
	                    		token=tokens.nextToken();
	                    }else if(token.equalsIgnoreCase(" ") && specialItemsPart){
	                    		//finish parsing special items
	                    		break;
	                    }
	                    // A token that is exactly one space leaves only this line's token loop,
	                    // and the flag stays set, so later lines are still parsed as rows. Each
	                    // row consumes six tokens; any extra tokens on a line would be read as the
	                    // start of another row.
	                    if(specialItemsPart){
	                    		String name=token.trim();
	                    		int itemId=Integer.parseInt(tokens.nextToken());
	                    		int clamValue=Integer.parseInt(tokens.nextToken());
	                    		int evolveTime=Integer.parseInt(tokens.nextToken());
	                    		int regenInterval=Integer.parseInt(tokens.nextToken());
	                    		// Boolean.parseBoolean gives true only for "true" in any letter
	                    		// case; any other text means the item is not evolvable.
	                    		boolean evolvable=Boolean.parseBoolean(tokens.nextToken());
	                    		SpecialItem item=new SpecialItem(evolveTime,name,itemId,clamValue, regenInterval, evolvable);
	                    		// A repeated name replaces the earlier item.
	                    		specialItem.put(name,item);
	                    }
		            }
		        }

		} catch (Exception e) {
			// Any failure, such as a short row or a non-numeric field, is logged and rethrown
			// unchecked, which stops init.
			GapiLog.e("initSpecialItems(BubbleFishEvent)", e);
            throw new RuntimeException("Cannot parse special items "+e);
		}

	}
    
    /*-----------------------------------------------------------------------------
	 * initializeFreeTimer
	 * ----------------------------------------------------------------------------*/
	private void initializeFreeTimer(long delay, long currentTime){
		// Any existing timer is removed first, so at most one free drop timer is registered. A new
		// one is created only while the free count is below getMaxFishZ. Example: a maximum of 3
		// with 3 fish already free leaves no timer.
		removeFreeFishTimer();
		if(BubbleFishManager.getInstance().getCountForFreeBubbleFishZ()< getMaxFishZ()){
			freeFishTimer = new FreeFishDropTimer(delay, currentTime);
			// The map entry and the scheduler registration go together, and removeFreeFishTimer
			// undoes both.
			getTimerEvent().put("freeBubbleFishDropTime", freeFishTimer);
			getTimedEventScheduler().addTimedEvent(freeFishTimer);
		}
	}
	
	/*-----------------------------------------------------------------------------
	 * parseArtifacts
	 * ----------------------------------------------------------------------------*/
    private void parseArtifacts(String artifactString) {

        // Uses the same row scanner as initSpecialItems, with "type" as the header. Each row after
        // the header is artifactId,type,displayName,spriteId and becomes an artifact built by
        // ArtifactFactory, always marked active.
        StringTokenizer lines, tokens;
        boolean artifactsPart = false;
        ArtifactFactory artifactFactory = new ArtifactFactory();

        try {
	        artifactString = artifactString.replaceAll("&#x0A;", "\n");
	
	        //tokenize line by line
	        lines = new StringTokenizer(artifactString, "\n");
	        while (lines.hasMoreTokens()) {
	        
		        // get the next line, tokenize it by comma
		        String line = lines.nextToken();
		        tokens = new StringTokenizer(line, ",");
		        // parse data from tokens
		        while (tokens.hasMoreTokens()) {
		        	String token = tokens.nextToken();
		        	
		        	if (token.equalsIgnoreCase("type")) {
			        	//parsing artifacts parts
			        	artifactsPart = true;
			        	line = lines.nextToken();
			        	tokens = new StringTokenizer(line, ",");
			        	token = tokens.nextToken();
			        } else if (token.equalsIgnoreCase(" ") && artifactsPart) {
		        		//finish parsing artifacts
			        	break;
			        }
		        	
		        	if (artifactsPart) {
			            String artifactId = token.trim();
			            String type = tokens.nextToken();
			            String displayName = tokens.nextToken();
			            int spriteId = Integer.parseInt(tokens.nextToken());
			            boolean active = true;
			
			            Artifact artifact = artifactFactory.createArtifact(artifactId, type, displayName, spriteId, active);
			            // The key comes from the built artifact's own id, and a repeated id
			            // replaces the earlier artifact.
			            artifacts.put(artifact.getArtifactId(), artifact);
		            }
		        }//Inner LOOP
	        }//Outer LOOP
        } catch(Exception e) {
        	GapiLog.e("parseArtifacts(BubbleFishEvent)", e);
            throw new RuntimeException("Cannot parse Artifacts "+e);
        }
    }


	/*-----------------------------------------------------------------------------
	 * parseCollections
	 * ----------------------------------------------------------------------------*/
    private void parseCollections(String collectionString){

    	// Needs noOfTargetCollections from the general section. Rows after the "count" header are
    	// targetNo,artifactId,count.
    	StringTokenizer lines, tokens;
        boolean targetCollectionsPart = false;

        if(noOfTargetCollections <=0){
        	return;
        }
        
        try {
	        collectionString = collectionString.replaceAll("&#x0A;", "\n");
	
	        //tokenize line by line
	        lines = new StringTokenizer(collectionString, "\n");
	        // Each call builds a new list, dropping any collections from an earlier parse.
	        targetCollections=new ArrayList<TargetCollection>();
	        
	        // Collections are created up front with ids "1" to N, so rows can name any of them in
	        // any order. Example: N of 3 gives ids "1", "2" and "3".
	        for(int i=0; i<noOfTargetCollections; i++){
				TargetCollection tc=new TargetCollection();
				tc.setCollection_id(""+(i+1));
				targetCollections.add(tc);
			}
	        
	        
	        while (lines.hasMoreTokens()) {
		        
		        // get the next line, tokenize it by comma
		        String line = lines.nextToken();
		        tokens = new StringTokenizer(line, ",");
		        // parse data from tokens
		        while (tokens.hasMoreTokens()) {
		        	String token = tokens.nextToken();
		        	if (token.equalsIgnoreCase("count")) {
		        		//parsing collections part
		        		
			            targetCollectionsPart = true;
	
				        line = lines.nextToken();
		        		tokens = new StringTokenizer(line, ",");
				        token = tokens.nextToken();
	
		        	} else if(token.equalsIgnoreCase(" ") && targetCollectionsPart){
	        			//finish parsing collections
			        	break;
		        	}
		        	
		        	if(targetCollectionsPart){
			            String targetNo = token.trim();
			            String artifactId = tokens.nextToken();
			            int collectibleCount = Integer.parseInt(tokens.nextToken());
			            int targetCollectionNo=Integer.parseInt(targetNo);
			            // The artifact is looked up by id, so parseArtifacts must run first; an
			            // unknown id gives a null artifact to the Collectible.
			            Artifact artifacts=this.artifacts.get(artifactId);
			            Collectible collectible=new Collectible(artifacts,collectibleCount,0);
			            // targetNo counts from 1. Example: row "2,x,5" adds a collectible with
			            // count 5 to the second collection. A number outside 1 to N throws
			            // IndexOutOfBoundsException, which is reported as a parse failure.
			            targetCollections.get(targetCollectionNo-1).getCollectibles().add(collectible);
	
		        	}//END: 'if (targetCollectionsPart)'
		        }//Inner LOOP
	        }//Outer LOOP
	   } catch(Exception e) {
	        	GapiLog.e("parseCollections(BubbleFishEvent)", e);
	            throw new RuntimeException("Cannot parse collectables "+e);
	   }
    }
   

    /*-----------------------------------------------------------------------------
   	 * parseGeneralAttributes
   	 * ----------------------------------------------------------------------------*/
       private void parseGeneralAttributes(String initialString){
        
            // Lines are key,value rows with no header. Each recognized key reads the next token as
            // its value, and an unrecognized token is skipped on its own, so the scan moves one
            // token at a time. A number that fails to parse aborts the whole section with a
            // RuntimeException.
            StringTokenizer lines, tokens;
           
           try {
   	        initialString = initialString.replaceAll("&#x0A;", "\n");
   	        //tokenize line by line
   	        lines = new StringTokenizer(initialString, "\n");
   	        
   	        while(lines.hasMoreTokens()){
   	        
	   	        String line = lines.nextToken();
	            tokens = new StringTokenizer(line, ",");
	            // parse data from tokens
	            
	            while (tokens.hasMoreTokens()) {
	            	
	            	String token=tokens.nextToken();
	            	
	            	if(token.equalsIgnoreCase("max_free_BubbleFishZ")){
	            			maxFishZ= Integer.parseInt(tokens.nextToken());
	            	}else if(token.equalsIgnoreCase("free_FishZ_drop_time_in_min")){
	            			freeFishDropTimeInMin=Integer.parseInt(tokens.nextToken());
	            	}else if(token.equalsIgnoreCase("time_before_event_expire_notification_in_min")){
	            			timeBeforeEventExpireNotifactionInMin=Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("no_of_fish_drop_after_love_action")){
	            			noOfFishDropAfterLove=Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("time_after_love_fish_notification_in_hrs")){
	            			timeAfterLoveNotificationInHrs=Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("free_fish_special_item")){
	    	            	// The value must split on "_" into exactly three parts to fill the
	    	            	// array that init allocated; any other count of parts leaves the array
	    	            	// unchanged.
	    	            	String[] prob=tokens.nextToken().split("_");
	    	            	if(prob!=null && prob.length==3){
	    	            		freeFishSpecialItem[0]=Integer.parseInt(prob[0]);
	    	            		freeFishSpecialItem[1]=Integer.parseInt(prob[1]);
	    	            		freeFishSpecialItem[2]=Integer.parseInt(prob[2]);
	    	            	}
	    	            	
	                }else if(token.equalsIgnoreCase("gaurantee_transform_price_in")){
	    	            	gaurnteeTransformPriceIn=String.valueOf(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("gaurantee_transform_price")){
	    	            	gaurnteeTransformPrice=Integer.parseInt(tokens.nextToken());
	    	            	
	                }else if(token.equalsIgnoreCase("speed_up_price_in")){
	    	            	speedUpPriceIn=String.valueOf(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("speed_up_price")){
	    	            	speedUpPrice=Integer.parseInt(tokens.nextToken());
	    	            	
	                }else if(token.equalsIgnoreCase("gaurantee_transform_sale_on")){
	    	            	// Only "true", in any letter case, turns the flag on; any other value
	    	            	// turns it off.
	    	            	if(tokens.nextToken().equalsIgnoreCase("true"))
	    	            	isGaurnteeTransformSaleOn = true;
	    	            	else
	    	            		isGaurnteeTransformSaleOn=false;
	                }else if(token.equalsIgnoreCase("speed_up_sale_on")){
	    	            	if(tokens.nextToken().equalsIgnoreCase("true"))
	    	            		isSpeedUpSaleOn = true;
	    	            	else
	    	            		isSpeedUpSaleOn=false;
	                }else if(token.equalsIgnoreCase("speed_up_sale_price_in")){
	    	            	speedUpSalePriceIn=String.valueOf(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("speed_up_sale_price")){
	    	            	speedUpSalePrice = Integer.parseInt(tokens.nextToken());	
	                }else if(token.equalsIgnoreCase("gaurantee_transform_sale_price_in")){
	    	            	 gaurnteeTransformSalePriceIn = String.valueOf(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("gaurantee_transform_sale_price")){
	    	            	 gaurnteeTransformSalePrice = Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("invisible_time_of_popup_in_sec")){
	    	            	 invisibleTimeOfPopUpInSec = Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("visible_time_of_popup_in_sec")){
	    	            	 visibleTimeOfPopUpInSec = Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("display_count_of_popup")){
	    	            	 displayCountOfPopUp = Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("no_of_target_collections")){
	    	            	 // Must appear in this section because parseCollections runs next and
	    	            	 // reads it.
	    	            	 noOfTargetCollections = Integer.parseInt(tokens.nextToken());
	                }else if(token.equalsIgnoreCase("rewards_tier_version")){
	                	 // Parsed as a short and passed to Event's setRewardTierVersion.
	                	 setRewardTierVersion(Short.parseShort(tokens.nextToken()));

	                }else if(token.equalsIgnoreCase("evolution_failure_points")){
	                	 evolutionFailurePoints = Integer.parseInt(tokens.nextToken());

	                 }
	           }
   	        }//WHILE MORE TOKENS
           } catch(Exception e) {
       	        	GapiLog.e("parseGeneralAttributes(BubbleFishEvent)", e);
       	            throw new RuntimeException("Cannot parse general attributes "+e);
           }	
       }
       
       /*-----------------------------------------------------------------------------
     	 * parseProbabilities
     	 * ----------------------------------------------------------------------------*/
         private void parseProbabilities(String fishProbString){
        	// Rows after the "probability" header are fishId,probability,evolvedFishId.
        	// Consecutive rows for one fish are gathered into a single entry, so each fish's rows
        	// must be contiguous; a fish id that shows up again later replaces its earlier entry.
        	StringTokenizer lines, tokens;
        	boolean fishesProbPart=false;
        	
        	try {
        	        fishProbString = fishProbString.replaceAll("&#x0A;", "\n");
           	        //tokenize line by line
           	        lines = new StringTokenizer(fishProbString, "\n");
           	        int currentFishId=0;
           	        int fishId=0;
           	        boolean isFirst=false;
           	        ArrayList<Integer> probabilities=null;
           	        ArrayList<Integer> evolvedFishIds=null;

           	        while(lines.hasMoreTokens()){
           	               
       	   	        String line=lines.nextToken();
       	            tokens = new StringTokenizer(line, ",");
       	            // parse data from tokens
       	            while (tokens.hasMoreTokens()) {
       	            	
       	            	String token=tokens.nextToken();
       	            	if (token.equalsIgnoreCase("probability")) {
                        		fishesProbPart=true;
                        		line= lines.nextToken();
                        		tokens = new StringTokenizer(line,",");
                        		token=tokens.nextToken();
       	            	}else if (token.equalsIgnoreCase(" ") && fishesProbPart){
                        		//finish parsing fishprobablity
                        		break;
       	            	}
       	            	
       	            	if(fishesProbPart){
       	            		fishId= Integer.parseInt(token.trim());
       	            		// The first data row starts the lists and sets the current fish id.
       	            		if(!isFirst){
       	            			isFirst=true;
       	            			currentFishId=fishId;
       	            			probabilities=new ArrayList<Integer>();
       	            			evolvedFishIds=new ArrayList<Integer>();
       	            		}
       	            		
       	            		int probability = Integer.parseInt(tokens.nextToken());
       	            		int evolvedFishId=Integer.parseInt(tokens.nextToken());
       	            		if(currentFishId==fishId){
       	            			probabilities.add(probability);	
       	            			evolvedFishIds.add(evolvedFishId);
       	            		}else{
       	            			// A new fish id closes the previous group: the group is stored
       	            			// under the previous id, and gathering restarts with this row.
       	            			EventFishEvolutionProbabilities evolutionProbabilities=new EventFishEvolutionProbabilities(currentFishId, evolvedFishIds, probabilities);
       	            			this.fishProbabilities.put(currentFishId, evolutionProbabilities);
       	            			currentFishId=fishId;
       	            			probabilities.clear();
       	            			evolvedFishIds.clear();
       	            			probabilities.add(probability);
       	            			evolvedFishIds.add(evolvedFishId);
       	            		}
       	            	}
       	            }
           	        }//END: while(lines.hasMoreTokens())
           	        // The last group has no following id to close it, so it is stored here.
           	        // Example: rows 1,60,5 then 1,40,6 then 2,100,7 store fish 1 with weights
           	        // 60,40 and ids 5,6 when fish 2 appears, then fish 2 with weight 100 and id 7
           	        // here.
           	        if(probabilities != null && evolvedFishIds != null){
	   	            	EventFishEvolutionProbabilities evolutionProbabilities=new EventFishEvolutionProbabilities(currentFishId, evolvedFishIds, probabilities);
	   	            	this.fishProbabilities.put(currentFishId, evolutionProbabilities);
           	        }
        } catch(Exception e) {
	        	GapiLog.e("parseProbabilities(BubbleFishEvent)", e);
	            throw new RuntimeException("Can not parse probabilities "+e);
        }
      }   

     /*-----------------------------------------------------------------------------
      * parseTierReawardsInfo
      * ----------------------------------------------------------------------------*/
     private void parseTierReawardsInfo(String tierReward){
    	// Rows after the "artifact_id" header are tierNumber,artifactId. Consecutive rows with the
    	// same tier number go into one LeaderBoardTierModel, which is appended to the
    	// leaderboard's tier list when the number changes.
    	StringTokenizer lines, tokens;
    	boolean tierRewardsPart=false;
    	
    	try {
    	        tierReward = tierReward.replaceAll("&#x0A;", "\n");
       	        //tokenize line by line
       	        lines = new StringTokenizer(tierReward, "\n");
       	    	// Tiers are added to whatever list the leaderboard already holds. A null
       	    	// leaderboard makes the first add throw, which is reported as a parse failure.
       	    	LeaderBoard leaderBoard=Gapi.getInstance().getLeaderBoard();
       	        Boolean firstTime=true;
       	        String currentTierNo="";
       	        LeaderBoardTierModel tierModel=null;

       	        while(lines.hasMoreTokens()){
       	               
   	   	        String line=lines.nextToken();
   	            tokens = new StringTokenizer(line, ",");
   	            // parse data from tokens
   	            while (tokens.hasMoreTokens()) {
   	            		String token=tokens.nextToken();
   	            		if (token.equalsIgnoreCase("artifact_id")) {
                        		tierRewardsPart=true;
                        		line= lines.nextToken();
                        		tokens = new StringTokenizer(line,",");
                        		token=tokens.nextToken();
   	            		}else if (token.equalsIgnoreCase(" ") && tierRewardsPart){
                        		//finish parsing tier rewards
                        		break;
   	            		}
   	            	
   	            		if(tierRewardsPart){
   	            			String tierNumber = token.trim();
   	            			String artifactId = tokens.nextToken();
   	            			// Tier numbers are compared as strings, ignoring case, so "1" and "01"
   	            			// are different tiers.
   	            			if(!tierNumber.equalsIgnoreCase(currentTierNo)){
   	            				if(!firstTime){
   	            					leaderBoard.getTiers().add(tierModel);
   	            				}
   	            				currentTierNo = tierNumber;
   	            				tierModel = new LeaderBoardTierModel();
   	            				firstTime = false;
   	            			}
   	            			
   	            			if(tierModel!=null){
   	            				// Each reward artifact must already be known from parseArtifacts,
   	            				// and an unknown id aborts the section. Only the id is stored in
   	            				// the tier.
   	            				Artifact artifact=artifacts.get(artifactId);
   	            				if(artifact == null){
   	            					throw new RuntimeException("cannot parse tier reward info");

   	            				}
   	            				tierModel.getTierRewardsArtifacts().add(artifactId);   	            			}
   	            				
   	            		}
   	            }
       	    }//END: while(lines.hasMoreTokens())
       	    // Adds the last open tier. Example: rows 1,a then 1,b then 2,c add a tier with a and b
       	    // when 2 appears, and the tier with c here.
       	    if(tierModel != null){
       	    		leaderBoard.getTiers().add(tierModel);	
       	    }
    } catch(Exception e) {
        	GapiLog.e("parseTierReawardsInfo(BubbleFishEvent)", e);
            throw new RuntimeException("Cannot parse Tier reward Information "+e);
    }
  }
     
     /**
      * Finds the first "bottompopupimage_id" token and parses the token right after it on the same
      * row as an int, then returns at once. With no such key the inherited field keeps its value,
      * and a key that ends its row makes nextToken throw, which is reported as a failure.
      */
     private void setBottomPopupImageID(String dataPopupImageID){
     	StringTokenizer lines, tokens;
     	boolean popupImageIDPart=false;
     	
     	try {
     		   dataPopupImageID = dataPopupImageID.replaceAll("&#x0A;", "\n");
        	        //tokenize line by line
        	        lines = new StringTokenizer(dataPopupImageID, "\n");
        	        
        	        while(lines.hasMoreTokens()){
        	               
    	   	        String line=lines.nextToken();
    	            tokens = new StringTokenizer(line, ",");
    	            // parse data from tokens
    	            while (tokens.hasMoreTokens()) {
    	            		String token=tokens.nextToken();
    	            		if (token.equalsIgnoreCase("bottompopupimage_id")) {
                         		popupImageIDPart=true;
                         		token=tokens.nextToken();
    	            		}
    	            		
    	            		if(popupImageIDPart){
    	            			bottomPopupImageId = Integer.parseInt(token.trim());
    	            			Log.i("PopupImageId", bottomPopupImageId+" bottomPopupImageId");
    	                        return;
    	            		}
    	            }
        	    }

     } catch(Exception e) {
         	GapiLog.e("setBottomPopupImageID(BubbleFishEvent)", e);
             throw new RuntimeException("Cannot parse special items "+e);
     }
     }
     
     /**
      * Uses the same lookup as the popup id parsers, but for "max_score".
      */
     private void setMaxLeaderboardScore(String maxScore){
     	StringTokenizer lines, tokens;
     	boolean maxscorepart=false;
     	
     	try {
         	      maxScore = maxScore.replaceAll("&#x0A;", "\n");
     	        //tokenize line by line
     	        lines = new StringTokenizer(maxScore, "\n");
     	        
     	        while(lines.hasMoreTokens()){
     	               
 	   	        String line=lines.nextToken();
 	            tokens = new StringTokenizer(line, ",");
 	            // parse data from tokens
 	            while (tokens.hasMoreTokens()) {
 	            		String token=tokens.nextToken();
 	            		if (token.equalsIgnoreCase("max_score")) {
                      		maxscorepart=true;
                      		token=tokens.nextToken();
 	            		}
 	            		
 	            		if(maxscorepart){
 	            			// Parsed as a long, so values beyond the int range are accepted.
 	            			maxLeaderboardScore = Long.parseLong(token.trim());
 	            			return;
 	            		}
 	            }
     	    }

  } catch(Exception e) {
      	GapiLog.e("setMaxLeaderboardScore(BubbleFishEvent)", e);
          throw new RuntimeException("Cannot parse special items "+e);
   
     }
     }
     
    /**
     * Uses the same scan as setBottomPopupImageID, for "toppopupimage_id". init passes both
     * parsers the same section, so both keys live in one section.
     */
    private void setTopPopupImageID(String dataPopupImageID){
    	StringTokenizer lines, tokens;
    	boolean popupImageIDPart=false;
    	
    	try {
    		   dataPopupImageID = dataPopupImageID.replaceAll("&#x0A;", "\n");
       	        //tokenize line by line
       	        lines = new StringTokenizer(dataPopupImageID, "\n");
       	        
       	        while(lines.hasMoreTokens()){
       	               
   	   	        String line=lines.nextToken();
   	            tokens = new StringTokenizer(line, ",");
   	            // parse data from tokens
   	            while (tokens.hasMoreTokens()) {
   	            		String token=tokens.nextToken();
   	            		if (token.equalsIgnoreCase("toppopupimage_id")) {
                        		popupImageIDPart=true;
                        		token=tokens.nextToken();
   	            		}
   	            		
   	            		if(popupImageIDPart){
   	            			topPopupImageId = Integer.parseInt(token.trim());
   	            			Log.i("PopupImageId", topPopupImageId+" topPopupImageId");
   	                        return;
   	            		}
   	            }
       	    }

    } catch(Exception e) {
        	GapiLog.e("setTopPopupImageID(BubbleFishEvent)", e);
            throw new RuntimeException("Cannot parse special items "+e);
    }
    }
     /*--------------------------------------------------------------------------------- 
	  * DropFreeBubbleFishZ()
	  *--------------------------------------------------------------------------------*/
	 public void DropFreeBubbleFishZ(final long delayDuration){
		 	
		 // Does nothing unless there is an active event whose version is 5.
		 if(EventHandler.getInstance()==null || EventHandler.getInstance().getActiveEvent()==null){
	            return;
	     }else if(EventHandler.getInstance().getEventVersion()!=5){
	            return;
	     }
		 
		 long currentTime =GameTimeUtil.getInstance().getCurrentTime();
		 // The remaining wait is the full delay minus the time since the last action. Example:
		 // delay 600, last action 1000 and now 1400 give 200, so a timer for 200 starts. At now
		 // 1700 the result is -100 and a fish drops at once.
		 long newAfterDuration = delayDuration - (currentTime - BubbleFishManager.getInstance().getLastActionTime());	
		
		 if(BubbleFishManager.getInstance().getCountForFreeBubbleFishZ()< getMaxFishZ()){
			 if(newAfterDuration>0){
				 initializeFreeTimer(newAfterDuration, currentTime);
			 }else{
				 // While a neighbor is being shown, nothing drops and no timer is started.
				 if(!SocialManager.getInstance().neighborShowing){
					 // Drops a fish into the current tank, raises the stored free count and resets
					 // the last action time. It then restarts the timer with the full delay, so
					 // the next drop is a whole interval away.
					 TankManager.getInstance().getCurrentTank().addFreeSpecialItemInTank();
					 int free_bubblefishZ_available_count = BubbleFishManager.getInstance().getCountForFreeBubbleFishZ();
					 BubbleFishManager.getInstance().setCountForFreeBubbleFishZ(free_bubblefishZ_available_count+1);
					 BubbleFishManager.getInstance().setLastActionTime(GameTimeUtil.getInstance().getCurrentTime());	
					 initializeFreeTimer(delayDuration, currentTime);
				 }
			 }
		 }else {
			 // At or above the maximum, no free drop timer is kept.
			 removeFreeFishTimer();
		 }
	}
	 
	 /**
	  * Starts the bubble event tutorial only when an event exists and is active for the user's
	  * level at the current time, and only if the tutorial was not activated before.
	  */
	 public void addTutorialFish(){
		 
		 if((EventHandler.getInstance()==null || EventHandler.getInstance().getActiveEvent()==null)){
	            return;
		 }
		 if((EventHandler.getInstance().isEventActive(UserManager.getInstance().level, GameTimeUtil.getInstance().getCurrentTime()))){
			 if(!EventManager.getInstance().hadEventTutorialActivated())
				 EventManager.getInstance().startBubbleEventTutorial();
		 }
	 }
	 
	/*-----------------------------------------------------------------------------
	 * clearBubbleEventPrefernces
	 * ----------------------------------------------------------------------------*/
    public void clearBubbleEventPrefernces(){
   	 // Per-item keys are built as a prefix plus each special item name, so this needs specialItem
   	 // filled by init; before init, specialItem is null and keySet throws NullPointerException.
   	 // Four event-wide keys are removed after the per-item keys.
   	 TFSharedPreferences pref = TFPreferencesManager.getDefaultSharedPreferences();
   	 Set<String> keys=specialItem.keySet();
   	 for (String key : keys) {
   		 pref.removeKeyValue("lastClamDropTime"+key);
   		 pref.removeKeyValue("clamCount"+key);
   	 }	
   	 pref.removeKeyValue("bubbleFishLastLoveTime"); 
   	 pref.removeKeyValue("lastBubbleFishDropTime");
   	 pref.removeKeyValue("bubbleFishCount");
   	 pref.removeKeyValue("EventSpecialItemGlow");
   }
 
    /**
     * Removes every blinking entry for the tank. The concurrent backing map allows removing
     * entries while its keys are being iterated.
     */
    public void deleteBlinkingFishByTankId(int tankId){
    	if(blinkingBubbleZFishes == null || blinkingBubbleZFishes.isEmpty()) {
    		return;
    	}
    	Iterator<Integer> blinkingFishIterator = blinkingBubbleZFishes.keySet().iterator();
		while(blinkingFishIterator.hasNext()){
			Integer key = blinkingFishIterator.next();
			if(blinkingBubbleZFishes.get(key)!=null){
				if(tankId == blinkingBubbleZFishes.get(key).getTankId()){
					blinkingBubbleZFishes.remove(key);
				}	
			}
		}
    	
    }
    
    /**
     * Works like the one-argument version, but also requires the entry's fish id to equal
     * spriteId.
     */
    public void deleteBlinkingFishByTankId(int tankId, int spriteId){
    	if(blinkingBubbleZFishes == null || blinkingBubbleZFishes.isEmpty()) {
    		return;
    	}
    	Iterator<Integer> blinkingFishIterator = blinkingBubbleZFishes.keySet().iterator();
		while(blinkingFishIterator.hasNext()){
			Integer key = blinkingFishIterator.next();
			if(blinkingBubbleZFishes.get(key)!=null){
				if(tankId == blinkingBubbleZFishes.get(key).getTankId() && blinkingBubbleZFishes.get(key).getFishId() == spriteId){
					blinkingBubbleZFishes.remove(key);
				}	
			}
		}
    	
    }


	/*-----------------------------------------------------------------------------
	 * getter setters
	 * ----------------------------------------------------------------------------*/	 

	public String getGaurnteeTransformPriceIn() {
		return gaurnteeTransformPriceIn;
	}

	public void setGaurnteeTransformPriceIn(String gaurnteeTransformPriceIn) {
		this.gaurnteeTransformPriceIn = gaurnteeTransformPriceIn;
	}

	public int getGaurnteeTransformPrice() {
		return gaurnteeTransformPrice;
	}
	/**
	 * The ...InBucks getters and setters read and write the same fields as their plain
	 * counterparts.
	 */
	public int getGaurnteeTransformPriceInBucks() {
		return gaurnteeTransformPrice;
	}

	public void setGaurnteeTransformPrice(int probabiltyTransformPrice) {
		this.gaurnteeTransformPrice = probabiltyTransformPrice;
	}
	public void setGaurnteeTransformPriceInBucks(int probabiltyTransformPrice) {
		this.gaurnteeTransformPrice = probabiltyTransformPrice;
	}

	public String getSpeedUpPriceIn() {
		return speedUpPriceIn;
	}

	public void setSpeedUpPriceIn(String speedUpPriceIn) {
		this.speedUpPriceIn = speedUpPriceIn;
	}

	public int getSpeedUpPrice() {
		
		return speedUpPrice;
	}
	
	public int getSpeedUpPriceInBucks() {
		
		return speedUpPrice;
	}
	public void setSpeedUpPrice(int speedUpPrice) {
		this.speedUpPrice = speedUpPrice;
	}
	public void setSpeedUpPriceInBucks(int speedUpPrice) {
		this.speedUpPrice = speedUpPrice;
	}
	
	public int getMaxFishZ() {
		return maxFishZ;
	}

	public void setMaxFishZ(int maxFishZ) {
		this.maxFishZ = maxFishZ;
	}

	/**
	 * Another name for getMaxFishZ; both read maxFishZ.
	 */
	public int getMaxFishZStock() {
		return maxFishZ;
	}

	public void setMaxFishZStock(int maxClamStock) {
		this.maxFishZ = maxClamStock;
	}

	public int getFreeFishDropTimeInMin() {
		return freeFishDropTimeInMin;
	}

	public void setFreeFishDropTimeInMin(int freeClamDropTimeInMin) {
		this.freeFishDropTimeInMin = freeClamDropTimeInMin;
	}

	public boolean isGaurnteeTransformSaleOn() {
		return isGaurnteeTransformSaleOn;
	}

	public void setGaurnteeTransformSaleOn(boolean isPermanentTransformForSaleOn) {
		this.isGaurnteeTransformSaleOn = isPermanentTransformForSaleOn;
	}

	public int getGaurnteeTransformSalePrice() {
		return gaurnteeTransformSalePrice;
	}

	public void setGaurnteeTransformSalePrice(int permanentTransformPriceForSale) {
		this.gaurnteeTransformSalePrice = permanentTransformPriceForSale;
	}

	public String getGaurnteeTransformSalePriceIn() {
		return gaurnteeTransformSalePriceIn;
	}

	public void setGaurnteeTransformSalePriceIn(String gaurnteeTransformPriceInForSale) {
		this.gaurnteeTransformSalePriceIn = gaurnteeTransformPriceInForSale;
	}

	public boolean isSpeedUpSaleOn() {
		return isSpeedUpSaleOn;
	}

	public void setSpeedUpSaleOn(boolean isSpeedUpPriceOnForSaleOn) {
		this.isSpeedUpSaleOn = isSpeedUpPriceOnForSaleOn;
	}

	public int getSpeedUpSalePrice() {
		return speedUpSalePrice;
	}
	
	public int getSpeedUpSalePriceInBucks() {
		
		return speedUpSalePrice;
	}
	
	public void setSpeedUpSalePrice(int speedUpPriceForSale) {
		this.speedUpSalePrice = speedUpPriceForSale;
	}
	
	public void setSpeedUpSalePriceInBucks(int speedUpPriceForSale2) {
		this.speedUpSalePrice = speedUpPriceForSale2;
	}

	public String getSpeedUpSalePriceIn() {
		return speedUpSalePriceIn;
	}

	public void setSpeedUpSalePriceIn(String speedUpPriceInForSale) {
		this.speedUpSalePriceIn = speedUpPriceInForSale;
	}

	public int getInvisibleTimeOfPopUpInSec() {
		return invisibleTimeOfPopUpInSec;
	}

	public void setInvisibleTimeOfPopUpInSec(int invisibleTimeOfPopUpInSec) {
		this.invisibleTimeOfPopUpInSec = invisibleTimeOfPopUpInSec;
	}

	public int getVisibleTimeOfPopUpInSec() {
		return visibleTimeOfPopUpInSec;
	}

	public void setVisibleTimeOfPopUpInSec(int visibleTimeOfPopUpInSec) {
		this.visibleTimeOfPopUpInSec = visibleTimeOfPopUpInSec;
	}

	public int getDisplayCountOfPopUp() {
		return displayCountOfPopUp;
	}

	public void setDisplayCountOfPopUp(int displayCountOfPopUp) {
		this.displayCountOfPopUp = displayCountOfPopUp;
	}
	
	
	public void setTargetCollections(ArrayList<TargetCollection> targetCollections) {
		this.targetCollections = targetCollections;
	}

	public HashMap<Integer, EventFishEvolutionProbabilities> getFishProbabilities() {
		return fishProbabilities;
	}

	public void setFishProbabilities(HashMap<Integer, EventFishEvolutionProbabilities> fishProbabilities) {
		this.fishProbabilities = fishProbabilities;
	}
	
	/**
	 * Returns the live map that the parsers fill, not a copy.
	 */
	public HashMap<String, Artifact> getArtifacts() {
		return artifacts;
	}

	public void setArtifacts(HashMap<String, Artifact> artifacts) {
		this.artifacts = artifacts;
	}
	
	public HashMap<String, SpecialItem> getSpecialItem() {
		return specialItem;
	}

	public void setSpecialItem(HashMap<String, SpecialItem> specialItem) {
		this.specialItem = specialItem;
	}

	public ArrayList<TargetCollection> getTargetCollections() {
		return targetCollections;
	}

	public int getTimeBeforeEventExpireNotifactionInMin() {
		return timeBeforeEventExpireNotifactionInMin;
	}

	public void setTimeBeforeEventExpireNotifactionInMin(
			int timeBeforeEventExpireNotifactionInMin) {
		this.timeBeforeEventExpireNotifactionInMin = timeBeforeEventExpireNotifactionInMin;
	}

	
	/**
	 * Returns a fresh synchronized view over the same map on each call, so changes made through it
	 * change the event's blinking entries.
	 */
	public Map<Integer, TankBlinkingFishModel> getBlinkingBubbleZFishes() {
		return Collections.synchronizedMap(blinkingBubbleZFishes);
	}

	/**
	 * choice selects the operation, run under this object's lock. 1 counts fish past their
	 * blinking time for tankId, with -1 meaning every tank; 2 stores model under index; 3 removes
	 * index; 4 returns the entry count. Choices 2 and 3, and any other value, return 0, and a null
	 * model with choice 2 throws NullPointerException.
	 */
	public int updateBlinkingBubbleFish(int choice,TankBlinkingFishModel model,int index, int tankId) {
		synchronized (this) {
			if(choice == 1)
				return IterateBlinkingFishes(tankId);
			else if(choice == 2)
				blinkingBubbleZFishes.put(index, model);
			else if (choice == 3)
				blinkingBubbleZFishes.remove(index);
			else if (choice == 4)
				return blinkingBubbleZFishes.size();
		}
		return 0;
	}
	
	public int getTimeAfterLoveNotificationInHrs() {
		return timeAfterLoveNotificationInHrs;
	}

	public void setTimeAfterLoveNotificationInHrs(int timeAfterLoveNotificationInHrs) {
		this.timeAfterLoveNotificationInHrs = timeAfterLoveNotificationInHrs;
	}

	public int getNoOfFishDropAfterLove() {
		return noOfFishDropAfterLove;
	}

	public void setNoOfFishDropAfterLove(int noOfClamDropAfterLove) {
		this.noOfFishDropAfterLove = noOfClamDropAfterLove;
	}


	/**
	 * Changed only through setTutorialCompleted; this class never sets it on its own.
	 */
	public boolean isTutorialCompleted() {
		return isTutorialCompleted;
	}

	public void setTutorialCompleted(boolean isTutorialCompleted) {
		this.isTutorialCompleted = isTutorialCompleted;
	}


	/**
	 * method to remove the free fish timer
	 */
	public void removeFreeFishTimer(){		
		// Finds the timer through the map entry, not the freeFishTimer field, and unregisters it
		// before dropping the entry. The field still points at the old timer afterwards.
		if(getTimerEvent().containsKey("freeBubbleFishDropTime")){
			getTimedEventScheduler().removeTimedEvent(getTimerEvent().get("freeBubbleFishDropTime"));
			getTimerEvent().remove("freeBubbleFishDropTime");
		}
	}

	/**
	 * @param evolvedFishDirection the evolvedFishDirection to set
	 */
	public void setEvolvedFishDirection(int evolvedFishDirection) {
		this.evolvedFishDirection = evolvedFishDirection;
	}

	/**
	 * @return the evolvedFishDirection
	 */
	public int getEvolvedFishDirection() {
		return evolvedFishDirection;
	}

	/**
	 * @param removeableFish the bubbleFishZToRemove to set
	 */
	public void setBubbleFishToRemove(StoreVirtualItem removeableFish) {
		this.removeableFish = removeableFish;
	}

	/**
	 * @return the bubbleFishZToRemove
	 */
	public StoreVirtualItem getBubbleFishToRemove() {
		return removeableFish;
	}

	/**
	 * @param blinkingTimer the blinkingTimer to set
	 */
	public void setBlinkingTimer(BubbleEventTimer blinkingTimer) {
		this.blinkingTimer = blinkingTimer;
	}

	/**
	 * @return the blinkingTimer
	 */
	public BubbleEventTimer getBlinkingTimer() {
		return blinkingTimer;
	}
	/**
	 * method to remove the blinking timer
	 */
	public void removeBlinkingTimer(){		
		// The field is kept, so getBlinkingTimer still returns the unregistered timer.
		if(null!=blinkingTimer){
			getTimedEventScheduler().removeTimedEvent(blinkingTimer);
		}
	}

	/**
	 * With useGaurnteeTransform, guranteedTransform picks over the weights' own total. Otherwise
	 * the draw is out of 100, so weights that sum below 100 leave a chance of no evolution.
	 */
	public SpecialItem getEvolvedFishSpecialItemById(int fishId,boolean useGaurnteeTransform){
		SpecialItem spItem=null;
		EventFishEvolutionProbabilities fishProbability= this.fishProbabilities.get(fishId);
		if(useGaurnteeTransform){
			return guranteedTransform(fishProbability);
		}
			
		int clamValue=0;
		boolean evolvable=false;
		// Finds the special item whose id equals fishId. clamValue receives that item's id, and
		// when nothing matches it stays 0 and evolvable stays false.
		if (specialItem!=null && specialItem.size()>0){
			for (Iterator<String> iterator = specialItem.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				SpecialItem tempSpItem=specialItem.get(key);
				if(tempSpItem.getItemId()==fishId){
					clamValue=tempSpItem.getItemId();
					evolvable=tempSpItem.isEvolvable();
					break;
				}
			}
		}
		
		// An evolution happens only when a probability entry exists, the matched item's id equals
		// the entry's fish id, and that item is evolvable; otherwise the result is null.
		if(fishProbability==null || fishProbability.getProbability() == null || clamValue!=fishProbability.getFishId() || !evolvable){
			return spItem;
		}
		
		ArrayList<Integer> probabilities= fishProbability.getProbability();
		
		Random rand = new Random(System.currentTimeMillis());
		
		// Draws from 0 to 99. Example: weights 50 and 20 give running sums 50 and 70. A draw of 30
		// picks index 0, a draw of 60 picks index 1, and a draw of 85 passes both, so null is
		// returned.
		int select =rand.nextInt(100);
		int sum=0;
		
		int i;
		for(i=0; i< probabilities.size(); i++){
			sum = sum+probabilities.get(i);
			if(select<sum){
				break;
			}
		}
		
		if(i<probabilities.size()){
			String evolvedFishName= getSpecialItemNameById(fishProbability.getEvolvedFishId().get(i));
			spItem=specialItem.get(evolvedFishName);
		}
		
		return spItem;

	}
	
	/**
	 * Ignores the weights and always takes the first evolved id of the fish's entry. The result is
	 * null when the fish has no entry or the id has no special item, and an entry with an empty id
	 * list makes get(0) throw.
	 */
	public SpecialItem getTutorialEvolvedSpecialItemById(int fishId){
		SpecialItem spItem=null;
		
		EventFishEvolutionProbabilities fishProbability= this.fishProbabilities.get(fishId);
		
		if(fishProbability!=null){
			String evolvedFishName= getSpecialItemNameById(fishProbability.getEvolvedFishId().get(0));
			spItem=specialItem.get(evolvedFishName);
		}
		return spItem;
	}
	
	
	/**
	 * Scans the special items in order for the first one with this id, so HashMap iteration order
	 * decides which wins if ids repeat. Returns null when the map is null or empty, or when
	 * nothing matches.
	 */
	public String getSpecialItemNameById(int itemId){

		String name=null;
		
		if (specialItem!=null && specialItem.size()>0){
			for (Iterator<String> iterator = specialItem.keySet().iterator(); iterator.hasNext();) {
				String key = iterator.next();
				SpecialItem tempSpItem=specialItem.get(key);
				if(tempSpItem.getItemId()==itemId){
					name=tempSpItem.getItemName();
					break;
				}
			}
		}
		return name;
	}

	
	/**
	 * method that get called to init the event
	 */
	@Override
	protected void init(String eventStateString) {
		// The maps and the free fish array are recreated on each call, but leaderboard tiers are
		// appended, so calling init again adds another set of tiers.
		this.artifacts = new HashMap<String, Artifact>();
		this.specialItem = new HashMap<String, SpecialItem>();
		this.fishProbabilities=new HashMap<Integer, EventFishEvolutionProbabilities>();
		freeFishSpecialItem = new int[3];
		
		// strs[0], the text before the first marker, is unused. Sections 1 to 8 are required;
		// fewer makes the indexing throw ArrayIndexOutOfBoundsException, which is not caught here.
		String[] strs = eventStateString.split(">>section_name");
		// Order matters: the general attributes set the collection count, and artifacts must exist
		// before collections and tier rewards resolve them.
		parseGeneralAttributes(strs[1]);
		parseArtifacts(strs[2]);
		parseCollections(strs[3]);
		parseTierReawardsInfo(strs[4]);
		initSpecialItems(strs[5]);
		parseProbabilities(strs[6]);
		setMaxLeaderboardScore(strs[7]);
		// Section 8 holds both popup ids, so it is scanned twice for different keys.
		setTopPopupImageID(strs[8]);
		setBottomPopupImageID(strs[8]);
		// An empty player name is sent when no user information is loaded.
		String playerNameString="";
		if(UserManager.getInstance().userInformation!=null){
			playerNameString = UserManager.getInstance().userInformation.name;
		}
		// Leaderboard info is requested only when the leaderboard exists, passing the current game
		// time and the player name.
		if(Gapi.getInstance().getLeaderBoard() != null){
			Gapi.getInstance().getLeaderBoard().getLeaderBoardInfo(null, GameTimeUtil.getInstance().getCurrentTime(),playerNameString);
		}
		
	}


	public int getEvolutionFailurePoints() {
		return evolutionFailurePoints;
	}
	
	/**
	 * method that used to load the collection and rewards details from the current event state
	 */
	public void loadCollectionsAndRewardData(){
		// Copies collected counts from the current state's "collections_reward" table into every
		// matching collectible across all target collections. Artifact ids are compared as
		// strings, ignoring case, and an artifact used in several collections is updated in each.
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler!=null){
			EventState currentState = eventHandler.getCurrentEventState();
			if(currentState!=null){
				CollectionsRewardTable collectionsRewardTable = (CollectionsRewardTable)currentState.getStateTable("collections_reward");
				// A missing handler, state or table, or an empty table, leaves the collectibles
				// untouched.
				if(collectionsRewardTable!=null && collectionsRewardTable.size()>0){
					for(int i=0;i<collectionsRewardTable.size();i++){
						CollectionsRewardTable.CollectionsRewardTuple tuple = collectionsRewardTable.get(i);
						if(tuple!=null && targetCollections!=null){
							for (TargetCollection targetCollection : targetCollections) {
								if(targetCollection!=null){
									ArrayList<Collectible> collectibleList = targetCollection.getCollectibles();
									if(collectibleList!=null){
										for (Collectible collectible : collectibleList) {
											if(collectible!=null){
												String artifactId = collectible.getArtifactId();
												if(artifactId!=null && artifactId.equalsIgnoreCase(String.valueOf(tuple.getArtifactId()))){
													// The count is converted through its string form to
													// an int, and a count above what the collectible
													// requires is capped. Example: 7 collected against 5
													// required stores 5.
													int currentArtifactCount = Integer.parseInt(String.valueOf(tuple.getCollectedCount())); 
													int requiredArtifactCount = collectible.getRequiredArtifactCount();
													if(currentArtifactCount>requiredArtifactCount){
														currentArtifactCount = requiredArtifactCount;
													}
													collectible.setCollectedArtifactCount(currentArtifactCount);
												}
											}
										}
									}
								}
							}
						}
					}
				}
			}
		}
	}


	public void  setMostRecentCollectionCompleted(int mostRecentCollectionCompleted) {		
		this.mostRecentCollectionCompleted = mostRecentCollectionCompleted;
		
	}


	public int getMostRecentCollectionCompleted() {
		return this.mostRecentCollectionCompleted;
		
	}

	
	/**
	 * Returns the array itself, so writes by callers change the event's values.
	 */
	public int[] getFreeFishSpecialItem() {
		return freeFishSpecialItem;
	}

	public void setFreeFishSpecialItem(int[] freeFishSpecialItem) {
		this.freeFishSpecialItem = freeFishSpecialItem;
	}
	
	public long getMinBlinkingTime(){
		// Returns the smallest blinking time among the entries, or -1 when there are none.
		// Example: times 300, 120 and 500 give 120.
		long minTime = -1L;
		Iterator<Integer> iterator = getBlinkingBubbleZFishes().keySet().iterator();
		while(iterator.hasNext()){
			Integer key = iterator.next();
			if(getBlinkingBubbleZFishes().get(key)==null){
				continue;
			}
			long blinkingTime = getBlinkingBubbleZFishes().get(key).getBlinkingTime();
			if(blinkingTime <= minTime || minTime == -1L){
				minTime = blinkingTime;
			}
		}
		return minTime;
	}
	
	public boolean isEventExpired(){
		// Returns false when there is no event handler; otherwise the handler decides from the
		// current game time.
		EventHandler eventHandler = EventHandler.getInstance();
		if(eventHandler!=null){
			if(eventHandler.isEventTimeEnded(GameTimeUtil.getInstance().getCurrentTime()))
				return true;
		}
		return false;
	}
}
