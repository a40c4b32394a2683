package com.arellomobile.mvp

/**
 * Stands where Moxy's annotation processor would generate its reflector: finds the hand-written
 * X$$PresentersBinder and P$$ViewStateProvider classes by their names.
 */
class MoxyReflector {
    companion object {
        private val strategies = HashMap<Class<*>, Any>()

        @JvmStatic
        fun getPresenterBinders(delegated: Class<*>): List<Any>? =
            create(delegated.name + "\$\$PresentersBinder")?.let { listOf(it) }

        @JvmStatic
        fun getViewState(presenterClass: Class<*>): Any? =
            (create(presenterClass.name + "\$\$ViewStateProvider") as ViewStateProvider?)?.viewState

        @JvmStatic
        @Synchronized
        fun getStrategy(strategyClass: Class<*>): Any =
            strategies.getOrPut(strategyClass) { strategyClass.newInstance() }

        private fun create(name: String): Any? =
            try {
                Class.forName(name).newInstance()
            } catch (e: ClassNotFoundException) {
                null
            }
    }
}
