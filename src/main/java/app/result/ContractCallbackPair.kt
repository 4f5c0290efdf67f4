package app.result

import contract.ResultContract

// Pairs a result contract with the callback that receives its parsed result
class ContractCallbackPair(contract: ResultContract, callback: ResultCallback) {
   /**
    * JvmField exposes these as plain fields without getters.
    */
   @JvmField
   val callback: ResultCallback
   @JvmField
   val contract: ResultContract

   init {
      this.callback = callback
      this.contract = contract
   }
}
