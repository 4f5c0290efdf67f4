package app.result

import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContract

// Pairs a result contract with the callback that receives its parsed result
class ContractCallbackPair(contract: ActivityResultContract<*, *>, callback: ActivityResultCallback<*>) {
   /**
    * JvmField exposes these as plain fields without getters.
    */
   @JvmField
   val callback: ActivityResultCallback<*>
   @JvmField
   val contract: ActivityResultContract<*, *>

   init {
      this.callback = callback
      this.contract = contract
   }
}
