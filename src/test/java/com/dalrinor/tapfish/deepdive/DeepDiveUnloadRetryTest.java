package com.dalrinor.tapfish.deepdive;

import static org.junit.Assert.assertEquals;

import com.dalrinor.bean.StoreVirtualItem;
import com.dalrinor.tapfish.R;
import com.dalrinor.tapfish.deepdive.model.DeepDiveEvent;
import com.dalrinor.tapfish.event.EventPlay;
import com.dalrinor.tapfish.menu.DialogManager;

import java.io.File;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The deep dive's submarine back from a dive for pearls while the server can't be reached: the unloading
 * can't fetch the pearl's art, says so, and its retry, once the server is back, unloads the pearls.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class DeepDiveUnloadRetryTest {

	private final DeepDiveEventTest game = new DeepDiveEventTest();

	@Test
	public void anUnloadingWhoseDownloadFailsOffersARetryThatUnloadsThePearls() throws Exception {
		DeepDiveEvent event = game.diveForPearls();
		// the pearl's art is gone and the server is down as the submarine comes back to unload
		StoreVirtualItem pearl = (StoreVirtualItem) event.getCurrentDiveRewards().get(1).getValue();
		deleteAll(new File(pearl.getPath()));
		deleteAll(new File(pearl.getThumbnailPath()));
		int port = URI.create(game.p.server.baseUrl()).getPort();
		game.p.server.stop();
		game.play.until(() -> EventPlay.shown(R.id.OkButton) != null);
		assertEquals("Unable to download all resources.", DialogManager.getInstance().getMessage().getText().toString());
		// the server back, the retry unloads the pearls into the collection
		game.p.server.start(port);
		game.play.click(R.id.OkButton);
		game.play.until(() -> event.getCurrentDiveRewards().isEmpty());
		assertEquals(2, event.getTargetCollection().get(0).getCollectibles().get(0).getCollectedArtifactCount());
		game.p.stop();
	}

	private static void deleteAll(File file) {
		File[] inside = file.listFiles();
		if (inside != null) {
			for (File f : inside) {
				deleteAll(f);
			}
		}
		file.delete();
	}
}
