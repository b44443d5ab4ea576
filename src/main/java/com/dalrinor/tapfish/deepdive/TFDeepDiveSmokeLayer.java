/*
 * Builds a one-time burst of smoke particles that fly out from the screen centre, and clears them
 * on removal or destroy.
 */
package com.dalrinor.tapfish.deepdive;

import android.graphics.Bitmap;

import com.dalrinor.engine.animation.TranslateAnimation;
import com.dalrinor.engine.layers.Layer;
import com.dalrinor.engine.sprites.Sprite;
import com.dalrinor.gapi.texture.TextureManager;
import com.dalrinor.tapfish.common.GameUIManager;

import java.util.Random;

public class TFDeepDiveSmokeLayer extends Layer
{
	private boolean                 smokeLayerCreateOnlyOnce=true;
    public TFDeepDiveSmokeLayer(int width, int height)
    {
    
	}
    
    public void addSmoke()
    {
    	if(smokeLayerCreateOnlyOnce) {
    		smokeLayerCreateOnlyOnce=false;
    	
		 // Every particle starts at the screen centre and travels to a random x below baseX * 2,
		 // which is about the screen width.
		 int baseY =(int) ((GameUIManager.screenHeight)/2);
	        int baseX = (int) ((GameUIManager.screenWidth)/2);

	        int castX, castY;	  
			
			// smoke particles
			Bitmap smokeBitmap =TextureManager.getInstance().getBitmap("smoke_particle3");										
			smokeBitmap = Bitmap.createScaledBitmap(smokeBitmap, 80,80, false);
		     
		     Sprite bubble;
		     
		     Random generator = new Random(System.currentTimeMillis());
		      
		      int i=0;
		      int j=0;
		      // The 25 by 35 loops create 875 sprites that share one 80 by 80 scaled bitmap.
		      for (i = 0; i < 25; i++)
		      {
		    	  for(j=0;j<35;j++)
					  {

			    		   int randomY=0;
							int randomX=0;
						   // Every fourth column targets a y up to 250 px below the centre; the
						   // other columns target up to 300 px above it.
						   if(j%4==0) {
							  randomX = baseX - (generator.nextInt(20)) + (generator.nextInt(60));
					    	  randomY = baseY + (generator.nextInt(250));
						   }
						   else {
							   randomX = baseX + (generator.nextInt(5)) - (generator.nextInt(60));
							   randomY = baseY - (generator.nextInt(300));
						   }

					     castX = generator.nextInt(baseX*2);
					     castY = randomY;
						 
					     bubble = new Sprite(smokeBitmap, baseX, baseY, 0);
					     
					     // Start y rises one pixel per row. Duration is 1000 ms plus nextInt(30) *
					     // j * i, so row 0 and column 0 take exactly 1000 ms, while i = 24, j = 34
					     // with a draw of 29 adds 23664 ms.
					     bubble.startAnimation(new TranslateAnimation(baseX,(baseY-(1.0f*i)), castX,  castY, 1000f + (generator.nextInt(30)*j*i ), true));		     

					     this.add(bubble);
					  }
		      }
    	}
    }
    
    @Override
    public void onDestroy() {
    	removeSmoke();
    	super.onDestroy();
    }
    
    public void removeSmoke()
    {
    	// The flag is not reset here, so addSmoke will not rebuild the particles after a removal.
    	if(!smokeLayerCreateOnlyOnce) {
    		this.clear();
    	}
    }
 }
