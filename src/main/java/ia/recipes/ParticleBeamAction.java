/*
 * Draws a short particle line from beside the player's eyes toward what they look at, up to range
 * blocks. The start is shifted half a block sideways, to one side for the main-hand stack and to
 * the other otherwise. The end is the ray-trace hit, or failing that the point range blocks along
 * the view. An async timer then spawns one particle per run along the line, each shown only to
 * players near it.
 */
package ia.recipes;

import dev.lone.itemsadder.Main;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class ParticleBeamAction extends ItemAction {
   public final Particle particle;
   public final int range;

   public ParticleBeamAction(Particle particle, int range) {
      this.particle = particle;
      this.range = range;
   }

   @Override
   public ActionResult handle(Event event, CustomItem customItemUsed, ItemStack itemStackClicked, Player player) {
      int particleSteps = 10;
      Location playerLocation = player.getEyeLocation();
      Location startLocation;
      Location endLocation = null;
      if (CustomItem.isSameItemStack(itemStackClicked, player.getInventory().getItemInMainHand())) {
         // add changes playerLocation in place, so startLocation is the same object as the eye
         // location.
         startLocation = playerLocation.add(getLeftVector(player).multiply(0.5F));
      } else {
         startLocation = playerLocation.add(getRightVector(player).multiply(0.5F));
      }

      PlayerRaycast playerRayTrace = new PlayerRaycast(player, this.range);
      if (playerRayTrace.trace(RayTarget.ENTITY_AND_BLOCK) && playerRayTrace.hasHit()) {
         endLocation = playerRayTrace.getHitLocation();
      }

      // Without a hit, the end lies range blocks from the eyes along the view direction, so range
      // 20 puts it 20 blocks out.
      if (endLocation == null) {
         endLocation = player.getEyeLocation().add(player.getLocation().getDirection().multiply(this.range));
      }

      // The line is split into 10 equal steps, so a 5-block beam gives 0.5 blocks per step.
      double distanceStep = startLocation.distance(endLocation) / (double)particleSteps;
      // The one-element array lets the lambda keep a counter that changes across runs.
      int[] count = new int[]{0};
      Location finalEndLocation = endLocation;
      Bukkit.getScheduler().runTaskTimerAsynchronously(Main.getInstance(), (particleTask) -> {
         // cancel only stops later runs, so the run with count 10 still spawns its particle at the
         // end point. The beam therefore has 11 particles, from start to end inclusive.
         if (count[0] >= particleSteps) {
            particleTask.cancel();
         }

         Location currentLocation = startLocation.clone();
         // The unit direction times count times step gives the offset of this particle from the
         // start.
         Vector distanceVector = finalEndLocation.toVector().subtract(startLocation.toVector()).normalize().multiply((double)count[0] * distanceStep);
         currentLocation.add(distanceVector.getX(), distanceVector.getY(), distanceVector.getZ());
         spawnNearby(this.particle, currentLocation, 1, 0.0, 0.0, 0.0, 0.0);
         ++count[0];
      }, 0L, 0L);
      return ActionResult.success();
   }

   private static Vector getLeftVector(Player p) {
      Vector dir = p.getLocation().getDirection().normalize();
      // Turns the horizontal part of the view a quarter turn: (dx, dy, dz) becomes (-dz, 0, dx),
      // so facing (1, 0, 0) gives (0, 0, 1). getRightVector returns the opposite vector.
      return (new Vector(-dir.getZ(), 0.0, dir.getX())).normalize();
   }

   public static Vector getRightVector(Player p) {
      Vector dir = p.getLocation().getDirection().normalize();
      return (new Vector(dir.getZ(), 0.0, -dir.getX())).normalize();
   }

   public static void spawnNearby(Particle particle, Location location, int count, double offsetX, double offsetY, double offsetZ, double extra) {
      // Particles are sent to each player separately, and only to those BlockUtil.getNearbyPlayers
      // returns for 32 around the location.
      List<Player> viewerList = (List<Player>) BlockUtil.getNearbyPlayers(location, 32);

      for(Player player : viewerList) {
         player.spawnParticle(particle, location, count, offsetX, offsetY, offsetZ, extra);
      }

   }
}
